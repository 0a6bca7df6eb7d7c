/*
 * Walks every registered service in registration order, calling checkConfigUpdate then
 * waitForUpdate on each from this thread. The static updateChecked flag is set first, so a run
 * that finds it set does nothing. Any exception ends the walk with an error event.
 */
package sdk.core.impl.service;

import app.util.ReportUtils;

import com.valrera.android.xsbusi.service.BaseService;

import java.util.Map;

public class ServiceUpdateThread extends Thread {
    public ServiceUpdateThread(ServiceManager manager) {
    }

    @Override
    public void run() {
        try {
            if (!ServiceManager.updateChecked) {
                ServiceManager.updateChecked = true;
                for (Map.Entry<String, BaseService> entry : ServiceManager.services.entrySet()) {
                    BaseService s = entry.getValue();
                    s.checkConfigUpdate();
                    s.waitForUpdate();
                }
            }
        } catch (Exception ex) {
            ReportUtils.reportSimpleEvent("ERROR_ServiceManager_checkService");
        }
    }
}
