/*
 * Tracks one link's state: idle, attempt in progress or active, plus a retry count, an attempt
 * deadline and the last activity time. tryLinkOper decides whether a new connection attempt may
 * start, and setActive records the outcome. If the link has never been marked available, attempts
 * are capped by a try count and an idle window. After a successful activation, those caps no
 * longer apply until resetStatus clears availability again.
 */
package framework;

/**
 * 链路状态管理
 */
public class infoLinkStatus {


    private static final int STATUS_NONE = 0x00;
    /**
     * 链路状态位:子连接操作中
     */
    private static final int STATUS_OPERATING = 0x01;
    /**
     * 链路状态位:子连接已激活
     */
    private static final int STATUS_ACTIVE = 0x02;
    /**
     * 尝试链路, 最大尝试次数
     */
    private static final int MAX_TRY_TIMES = 3;
    /**
     * 默认链路 尝试时长
     */
    private static final int DEFAULT_LINK_TIMEOUT = 9000; //9 s
    /**
     * 默认链路 无连接存活时长
     */
    private static final long DEFAULT_IDLE_TIMEOUT = 1000 * 60;

    /**
     * 链路状态位
     */
    private int status = STATUS_NONE;
    /**
     * 是否SSL链路
     */
    private boolean isSSL = false;
    /**
     * 是否可用
     */
    private int isAvailability = 0;
    /**
     * 尝试次数
     */
    private int tryTimes = 0;
    /**
     * timeout 时间戳
     */
    private long timeoutStamp = System.currentTimeMillis();
    /**
     * 最近活动时间
     */
    private long recentActive = System.currentTimeMillis();

    private void refreshRecentActiveTime() {
        recentActive = System.currentTimeMillis();
    }

    private long recentActiveElapsed() {
        return System.currentTimeMillis() - recentActive;
    }

    private void resetTimeStamp() {
        resetTimeStamp(DEFAULT_LINK_TIMEOUT);
    }

    private void resetTimeStamp(int timeoutMillis) {
        timeoutStamp = System.currentTimeMillis() + timeoutMillis;
    }

    /**
     * timeoutStamp starts at construction time, so the first tryLinkOper passes this check
     * immediately.
     */
    private boolean isTimeOut() {
        return System.currentTimeMillis() >= timeoutStamp;
    }

    /**
     * 是否连接中
     */
    public boolean isActive() {
        return (STATUS_ACTIVE == status);
    }

    /**
     * 设置是否连接中
     */
    public infoLinkStatus setActive(boolean active) {
        if (active) {
            refreshRecentActiveTime();
            isAvailability = 1;
            tryTimes = 0;
        } else {
            // recentActive is refreshed only when an active link drops, so the idle window in
            // tryLinkOper counts from the moment of disconnection.
            if (STATUS_ACTIVE == status) {
                refreshRecentActiveTime();
            }
        }
        status = active ? STATUS_ACTIVE : STATUS_NONE;
        return this;
    }

    /**
     * 是否SSL
     */
    public boolean isSSL() {
        return isSSL;
    }

    /**
     * 设置是否SSL
     */
    public infoLinkStatus setSSL(boolean isSSL) {
        this.isSSL = isSSL;
        return this;
    }

    /**
     * 申请连接
     */
    public boolean tryLinkOper(long recentActiveElapsedThreshold) {
        if (!isTimeOut()) {
            // 尝试时长未过
            return false;
        }
        if ((status & STATUS_ACTIVE) == 0) {
            // 未连接
        } else {
            // 已连接
            return false;
        }
        // With isAvailability 0 and the default 60000 ms threshold, a new attempt is refused after
        // 3 tries or 60 s of inactivity. Once setActive(true) has set availability to 1, neither
        // limit applies, and retries continue every 9 s.
        if (isAvailability == 0
                && (recentActiveElapsed() >= recentActiveElapsedThreshold
                || tryTimes >= MAX_TRY_TIMES)) {
            return false;
        }
        // 开始尝试
        if (isAvailability == 0) {
            tryTimes++;
        }
        // Even if setActive(false) reports a failure, the next attempt must wait out this 9 s
        // deadline.
        resetTimeStamp();
        status = STATUS_OPERATING;
        return true;
    }

    /**
     * 申请连接
     */
    public boolean tryLinkOper() {
        return tryLinkOper(DEFAULT_IDLE_TIMEOUT);
    }

    /**
     * 重置链路状态
     */
    public void resetStatus() {
        // Refreshing the activity time restarts the idle window, so the link gets 3 fresh tries
        // within it.
        refreshRecentActiveTime();
        isAvailability = 0;
        tryTimes = 0;
    }
}
