package com.bralarex.framework.updata;

/**
 * 版本更新回调
 */
public interface OnUpdateListener {

    /** 已下载并打开安装 */
    void onUpdateSuccess();

    /** 检查或下载失败 */
    void onUpdateError(String msg);

    /**
     * 没有更新或未更新。
     *
     * @param flag 0 已是最新版本；启动时检查：1 拒绝强制更新（退出），2 暂不更新（继续）；
     *             手动检查：1 暂不更新，2 拒绝强制更新（退出）
     */
    void onUpdateCancel(int flag);
}
