/*
 * Single-method contract for objects that release their resources via destroy.
 */
package zt.verip.web.core;

public interface IDestroyable
{
    void destroy();
}
