package deviceid.client;

import cn.shuzilm.core.AIClient;
import cn.shuzilm.core.DUHelper;

// 任务类，用于创建并启动 AIClient
public class AIClientTask implements Runnable {
    @Override
    public void run() {
        // 锁已被占用时直接跳过
        if (DUHelper.getLock().tryLock()) {
            try {
                // Set before start, so getAiClient returns the new instance. Exceptions from
                // construction or start are printed, and the lock is still released.
                DUHelper.setAiClient(new AIClient(DUHelper.appContext));
                DUHelper.getAiClient().start();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DUHelper.getLock().unlock();
            }
        }
    }
}
