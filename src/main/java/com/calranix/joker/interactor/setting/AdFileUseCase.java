package com.calranix.joker.interactor.setting;

import com.calranix.joker.service.AdFileService;
import com.calranix.joker.service.ServiceFactory;

import java.util.Map;

/**
 * Reads the "ad" block of the online params. A missing or false "enable" turns ads off and deletes
 * the local ad files.
 */
public class AdFileUseCase extends OnlineParamUseCase {
  @Override
  protected void handle(Map<String, Object> params) {
    if (params.containsKey("ad")) {
      AdFileService service = ServiceFactory.ins().getService(AdFileService.class);
      Map<String, Object> ad =(Map<String, Object>) params.get("ad");

      boolean enable = false;

      if (ad.containsKey("enable")) {
        enable = (boolean)ad.get("enable");
      }

      if (!enable) {
        service.disable();
      }
      else {
        AdFileService.AdFile dex = getFile(ad, "dex"),
            core = getFile(ad, "core");

        // If either file lacks md5 or url, nothing changes, not even the enabled flag.
        if (dex != null && core != null)
          service.enable(dex, core);
      }
    }
  }

  /**
   * Returns null unless the entry has both "md5" and "url".
   */
  private AdFileService.AdFile getFile(Map<String, Object> ad, String key) {
    AdFileService.AdFile file =null;
    if (ad.containsKey(key)) {
      Map<String, String> object = (Map<String, String>) ad.get(key);
      if (object.containsKey("md5") && object.containsKey("url")) {
        file = new AdFileService.AdFile();
        file.md5 = object.get("md5");
        file.url = object.get("url");
      }
    }

    return file;
  }
}
