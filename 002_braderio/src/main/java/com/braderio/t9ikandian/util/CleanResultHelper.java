package com.braderio.t9ikandian.util;

import com.braderio.t9ikandian.util.model.CleanResult;

/**
 * 加速结果文案: what the speed-up screen says for the memory it freed.
 */
public class CleanResultHelper {

    /**
     * @param freedMemory 释放的内存(字节); 0 when nothing was freed
     */
    public static CleanResult getCleanResult(long freedMemory) {
        long freedMb = freedMemory / 1024 / 1024;
        if (freedMb <= 0) {
            return new CleanResult("电视已是最佳状态", "没有需要结束的后台应用");
        }
        return new CleanResult("已释放" + freedMb + "MB内存", "电视运行更流畅了");
    }
}
