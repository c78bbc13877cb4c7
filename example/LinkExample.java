/*
 * Simulates a connection manager. For each argument it polls tryLinkOper once a second and ends
 * the whole run after 12 refused polls. It then records whether that attempt succeeded.
 */
import framework.infoLinkStatus;

/**
 * 示例: 扮演连接管理器, 每个参数 (ok 或 fail) 是一次连接尝试的结果
 */
public class LinkExample {

    public static void main(String[] args) throws InterruptedException {
        infoLinkStatus link = new infoLinkStatus().setSSL(true);
        System.out.println("SSL: " + link.isSSL());
        for (int i = 0; i < args.length; i++) {
            int waited = 0;
            while (!link.tryLinkOper()) {
                if (waited >= 12) {
                    System.out.println("try " + (i + 1) + ": refused after " + waited + " s");
                    return;
                }
                Thread.sleep(1000);
                waited++;
            }
            // Only the exact string "ok" marks the link active; any other argument, including
            // "OK", counts as a failed attempt.
            link.setActive("ok".equals(args[i]));
            System.out.println("try " + (i + 1) + ": waited " + waited + " s, " + args[i]
                    + ", active: " + link.isActive());
        }
    }
}
