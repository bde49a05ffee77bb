/*
 * Keeps a static map from frame id to frame, filled by registeFrame and read by getInstance and
 * findFrame, which do the same lookup; getFrames returns the map's live values view.
 */
package zt.verip.web.core.face;

import java.util.Collection;
import java.util.HashMap;

/**
 * 框架工厂模式，所有框架的注册在这里控制
 */
public final class FrameFactory {
    private static HashMap<String, AbstractFrame> instance = new HashMap<String, AbstractFrame>();

    public static AbstractFrame getInstance(String frameId) {
        return instance.get(frameId);
    }

    private FrameFactory() {
    }

    /**
     * 注册某个框架
     */
    public static void registeFrame(AbstractFrame frame) {
        // A later frame with the same id replaces the earlier one.
        instance.put(frame.getFrameId(), frame);
    }

    /**
     * 查找某个框架
     */
    public static AbstractFrame findFrame(String frame) {
        return instance.get(frame);
    }

    /**
     * 获得所有框架列表
     */
    public static Collection<AbstractFrame> getFrames() {
        return instance.values();
    }

}
