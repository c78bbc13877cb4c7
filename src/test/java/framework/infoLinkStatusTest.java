/*
 * JUnit tests for infoLinkStatus: its chained active and SSL setters, the no-argument tryLinkOper
 * with its limited, spaced tries, and the threshold form. Each test builds its own instance, and
 * the timing tests use real sleeps, so the class takes about a minute.
 */
package framework;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class infoLinkStatusTest {

    /**
     * 略长于 9 s 的尝试时长
     */
    private static void waitOutTryTimeout() throws InterruptedException {
        // 9200 ms leaves a 200 ms margin over the 9 s spacing, so a slightly early wake-up does
        // not make the next try fail.
        Thread.sleep(9200);
    }

    @Test
    public void activeStateAndChainedSetters() {
        infoLinkStatus link = new infoLinkStatus();
        assertFalse(link.isActive());
        assertSame(link, link.setSSL(true).setActive(true));
        assertTrue(link.isSSL());
        assertTrue(link.isActive());
        link.setActive(false);
        assertFalse(link.isActive());
    }

    @Test
    public void neverConnectedLinkGetsThreeTriesNineSecondsApartAgainAfterReset() throws InterruptedException {
        infoLinkStatus link = new infoLinkStatus();
        // 第二轮: resetStatus() 之后重新有 3 次尝试
        for (int round = 0; round < 2; round++) {
            assertTrue(link.tryLinkOper());
            // An immediate second try is refused because the spacing has not yet elapsed.
            assertFalse(link.tryLinkOper());
            waitOutTryTimeout();
            assertTrue(link.tryLinkOper());
            waitOutTryTimeout();
            assertTrue(link.tryLinkOper());
            waitOutTryTimeout();
            // The fourth try is refused even after waiting, since three successes use up the
            // tries.
            assertFalse(link.tryLinkOper());
            link.resetStatus();
        }
    }

    @Test
    public void resetStatusRestartsIdleWindow() throws InterruptedException {
        infoLinkStatus link = new infoLinkStatus();
        Thread.sleep(1100);
        // After 1.1 s idle the 1000 ms threshold is exceeded and the try is refused; after
        // resetStatus the same call succeeds.
        assertFalse(link.tryLinkOper(1000));
        link.resetStatus();
        assertTrue(link.tryLinkOper(1000));
    }

    @Test
    public void idleThresholdAndRefusalWhileConnected() {
        infoLinkStatus link = new infoLinkStatus();
        // A zero threshold is refused on a fresh link but accepted below once setActive(false) has
        // been called.
        assertFalse(link.tryLinkOper(0));
        link.setActive(true);
        assertFalse(link.tryLinkOper());
        link.setActive(false);
        assertTrue(link.tryLinkOper(0));
    }
}
