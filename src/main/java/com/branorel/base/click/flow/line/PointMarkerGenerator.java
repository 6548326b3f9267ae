package com.branorel.base.click.flow.line;

/**
 * PointMarkerGenerator for use
 *
 * @Description 点唯一标识生成器，需要用户进行生成。
 */
public interface PointMarkerGenerator extends UniqueMarker<Long>{

    /**
     * Returns a point marker scoped to the given line key.
     */
    long generator(String uniqueMarkerOfLine);
}
