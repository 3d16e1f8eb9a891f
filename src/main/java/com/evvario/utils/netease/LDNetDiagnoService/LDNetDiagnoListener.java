package com.evvario.utils.netease.LDNetDiagnoService;

/**
 * 网络诊断回调，均在主线程回调
 */
public interface LDNetDiagnoListener {

    /**
     * 诊断结束，log 为完整报告
     */
    void OnNetDiagnoFinished(String log);

    /**
     * 诊断过程中追加的一段文字
     */
    void OnNetDiagnoUpdated(String log);

    /**
     * 诊断进度：已完成 count 步，共 total 步
     */
    void OnNetDialogProgrss(int count, int total);
}
