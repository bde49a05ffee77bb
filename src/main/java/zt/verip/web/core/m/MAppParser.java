/*
 * For each scanned class, registers its MURLGroup annotation and each entry of its MURLs container
 * with the MApp singleton, ignoring any error.
 */
package zt.verip.web.core.m;

import zt.verip.commons.annotation.Parser;
import zt.verip.commons.core.AbstractParser;

@Parser
public class MAppParser extends AbstractParser {

public String getId() {
    return "_______verip____mapp_parser";
}

public int getParserOrder() {
    return 0;
}

public void parse(Class<?> c) {
    try {
        MURLGroup g = c.getAnnotation(MURLGroup.class);
        if (g != null) {
            MApp.getInstance().addGroup(g);
        }
        MURLs us = c.getAnnotation(MURLs.class);
        if (us != null) {
            // Entries whose id is already registered are dropped by MApp.addUrl.
            for (MURL m : us.value()) {
                MApp.getInstance().addUrl(m);
            }
        }
    } catch (Exception ex) {
    }
}
}
