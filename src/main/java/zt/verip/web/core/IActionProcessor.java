/*
 * Empty interface that declares no methods for implementers.
 */
package zt.verip.web.core;

public interface IActionProcessor
{
}
