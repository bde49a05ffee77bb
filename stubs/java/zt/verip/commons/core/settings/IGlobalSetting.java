/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.core.settings;

/**
 * Marks a global (business) setting handler of the application.
 */
public interface IGlobalSetting {
}
