/*
 * Declares two overloads that each turn an input into a string.
 */
package zt.verip.web.ylb.string;

/**
 * 加工后的字符串转换
 */
public interface IString {
    String process(String str);
    /**
     * Java picks this overload when the argument's compile-time type is not String.
     */
    String process(Object obj);
}
