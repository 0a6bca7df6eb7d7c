/*
 * Keeps a registry of SDK service instances keyed by class name, with the instance created lazily
 * by the synchronized getInstance. The constructor moves the AB mode from 0 to 2 when ReportUtils
 * reports a synced user account. It then registers the config and time services followed by four
 * more, and every AB mode reaches the same default branch. The LinkedHashMap keeps that order for
 * ServiceUpdateThread.
 */
package sdk.core.impl.service;

import app.util.ReportUtils;

import com.valrera.android.xsbusi.service.BaseService;
import com.valrera.android.xsbusi.service.GameDataService;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.service.LuckDrawServiceV3;
import com.valrera.android.xsbusi.service.RedPacketServiceV3;
import com.valrera.android.xsbusi.service.TimeService;
import com.valrera.android.xsbusi.service.WithdrawServiceV5;

import java.util.LinkedHashMap;
import java.util.Map;

public class ServiceManager {
    public static ServiceManager instance;
    public static Map<String, BaseService> services = new LinkedHashMap<>();
    public volatile static boolean updateChecked;

    public ServiceManager() {

        if (ReportUtils.isUserAccountSync() && ReportUtils.getAbMode() == 0) {
            ReportUtils.setAbMode(2);
        }

        registerService(InitConfigService.class);
        registerService(TimeService.class);

        switch (ReportUtils.getAbMode()) {
            default: {
                registerService(RedPacketServiceV3.class);
                registerService(GameDataService.class);
                registerService(WithdrawServiceV5.class);
                registerService(LuckDrawServiceV3.class);
                break;
            }
        }

    }

    public synchronized static ServiceManager getInstance() {
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }

    /**
     * Creates the service through its no-argument constructor. A class that fails is skipped
     * silently, and a class registered twice keeps the newer instance.
     */
    public final <T extends BaseService> void registerService(Class<T> tClass) {
        try {
            services.put(tClass.getName(), tClass.newInstance());
        } catch (Exception e) {
        }
    }

}
