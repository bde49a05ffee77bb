/*
 * Scans a class for a single UploaderDefine and for the UploaderDefines container. It builds an
 * UploaderNode for each definition and registers it with OmsContext. Each UploaderNode loads its
 * XML file while it is being built.
 */
package zt.verip.web.core;

import zt.verip.commons.annotation.Parser;
import zt.verip.commons.core.AbstractParser;
import zt.verip.web.core.annotation.UploaderDefine;
import zt.verip.web.core.annotation.UploaderDefines;

/**
 * 上传器注解扫描
 *
 */
@Parser
public class UploaderParser extends AbstractParser {

    public String getId() {
        return "_verip_core_uploader_parser";
    }

    public int getParserOrder() {
        return 1000000;
    }

    public void parse(Class<?> cs) {
        try {
            UploaderDefine define = cs.getAnnotation(UploaderDefine.class);
            if (define != null) {
                UploaderNode up = new UploaderNode(define);
                OmsContext.getContext().addUploader(up);
            }
            UploaderDefines defines = cs.getAnnotation(UploaderDefines.class);
            if (defines != null) {
                for (UploaderDefine item : defines.uploaders()) {
                    UploaderNode up = new UploaderNode(item);
                    OmsContext.getContext().addUploader(up);
                }
            }
        } catch (Throwable ex) {
            //错误不输出
        }
    }

}
