package com.branorel.base.click.flow.line;

/**
 * LineUniqueMarkerGenerator for use
 *
 * @Description 线唯一标识生成器，需要用户进行生成。
 *
 * @param <T>
 */
public interface LineUniqueMarkerGenerator<T>  extends UniqueMarker<T>{

    /**
     * LineUniqueMarkerGenerator tostring
     * @return
     */
    String toStrings();
}
