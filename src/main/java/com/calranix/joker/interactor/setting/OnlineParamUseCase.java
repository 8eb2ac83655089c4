/*
 * Loads online parameters from an OnlineParameterFileStore and, by default, turns them into
 * upgrade decisions. On success the parameter map goes to handle, which subclasses may override.
 * The base handle reads the newVersion and minVersion entries and asks VersionService whether a
 * forced upgrade applies, offering a normal upgrade only when it does not. Only the success
 * callback is overridden here, and this class never notifies the subscriber.
 */
package com.calranix.joker.interactor.setting;

import com.calranix.joker.data.AsyncStore;
import com.calranix.joker.data.file.OnlineParameterFileStore;
import com.calranix.joker.interactor.DefaultStoreListener;
import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.service.ServiceFactory;
import com.calranix.joker.service.VersionService;

import java.util.Map;

public class OnlineParamUseCase extends UseCase {

    @Override
    public void execute() {
        OnlineParameterFileStore store = new OnlineParameterFileStore();

        store.setListener(new DefaultStoreListener() {
            @Override
            protected void onDefaultSuccess(AsyncStore store) {
                Map<String, Object> params = OnlineParameterFileStore.class.cast(store).getParams();
                handle(params);
            }
        }).request();
    }

    /**
     * Handles the parameters; by default the version information.
     */
    protected void handle(Map<String, Object> params) {
        handleVersion(params);
    }

    /**
     * A missing "newVersion" leaves the Version at its defaults; a missing "minVersion" means 0 and
     * a missing "content" null. Entries that lack the other fields, or have non-numeric codes, throw
     * here.
     */
    private void handleVersion(Map<String, Object> params) {

        VersionService.Version newVersion = new VersionService.Version();
        if (params.containsKey("newVersion")) {
            Map<String, Object> data = (Map<String, Object>) params.get("newVersion");
            newVersion.name = data.get("name").toString();
            // The code goes through toString before parsing, so both an Integer 12 and the string
            // "12" become 12.
            newVersion.code = Integer.parseInt((data.get("code").toString()));
            newVersion.content = data.get("content") == null ? null : data.get("content").toString();
            newVersion.url = data.get("url").toString();
        }

        int minVersion = 0;
        if (params.containsKey("minVersion")) {
            minVersion = Integer.parseInt(params.get("minVersion").toString());
        }

        VersionService service = ServiceFactory.ins().getService(VersionService.class);

        // forceUpgrade gets the first say; upgrade runs only when it returns false, so the two
        // never both run in one call.
        if (!service.forceUpgrade(minVersion, newVersion)) {
            service.upgrade(newVersion);
        }
    }
}
