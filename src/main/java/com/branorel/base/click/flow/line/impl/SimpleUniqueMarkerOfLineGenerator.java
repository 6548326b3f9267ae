/*
 * Names a line after the remote address of the request that RequertSwap holds. toStrings only
 * delegates to getUniqueMarker, so both calls always give the same text.
 */
package com.branorel.base.click.flow.line.impl;

import com.branorel.base.click.flow.conf.RequertSwap;
import com.branorel.base.click.flow.line.LineUniqueMarkerGenerator;

/**
 * SimpleUniqueMarkerOfLineGenerator for use
 *
 * @Description 生成唯一路线标识生成器
 */
public class SimpleUniqueMarkerOfLineGenerator implements LineUniqueMarkerGenerator<String> {

    /**
     * 以当前请求的远程地址作为线标识，没有请求时返回 "null"
     * @return
     */
    @Override
    public String getUniqueMarker() {
        if(RequertSwap.getRequest().isPresent()){
            return RequertSwap.getRequest().get().getRemoteAddr();
        }
        return "null";
    }

    /**
     * 返回线的唯一标识
     * @return
     */
    @Override
    public String toStrings() {
       return getUniqueMarker();
    }
}
