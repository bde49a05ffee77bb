/*
 * Holds a language id and a language name, either parsed from or rendered as a file name of the
 * form id_name.properties.
 */
package zt.verip.web.core.actions;

import java.io.File;

public class LangPackage {
    String langid;
    String langname;

    public LangPackage() {

    }

    /**
     * Splits at the last underscore and the last dot, so "zh_CN_Chinese.properties" gives langid
     * "zh_CN" and langname "Chinese". A name without an underscore, or without a dot after it,
     * throws.
     */
    public LangPackage(File f) {
        String n = f.getName();
        int pos = n.lastIndexOf('_');
        langname = n.substring(pos + 1, n.lastIndexOf('.'));
        langid = n.substring(0, pos);
    }

    public String getName() {
        // Overwrites both fields with their filtered forms before joining them. A null field
        // throws here.
        langid = getValid(langid);
        langname = getValid(langname);
        return langid + "_" + langname + ".properties";
    }

    /**
     * Keeps only ASCII letters, digits, '_' and '-', so "en/US" becomes "enUS".
     */
    String getValid(String s) {
        String l = "";
        for (int i = 0; i < s.length(); i++) {
            int ch = s.charAt(i);
            if (ch >= 97 && ch <= 122) {
                l = l + (char) ch;
            } else if (ch >= 65 && ch <= 90) {
                l = l + (char) ch;
            } else if (ch >= 48 && ch <= 57) {
                l = l + (char) ch;
            } else if (ch == 95 || ch == 45) {
                l = l + (char) ch;
            }
        }

        return l;
    }

    public String getLangid() {
        return langid;
    }

    public void setLangid(String langid) {
        this.langid = langid;
    }

    public String getLangname() {
        return langname;
    }

    public void setLangname(String langname) {
        this.langname = langname;
    }
}
