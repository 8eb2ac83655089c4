package com.calranix.joker.interactor.setting;

import com.calranix.joker.service.ServiceFactory;
import com.calranix.joker.service.VersionService;

import java.util.Map;

public class VersionUseCase extends OnlineParamUseCase {
  private boolean needUpgrade = false;

  public boolean isNeedUpgrade() {
    return needUpgrade;
  }

  @Override
  protected void handle(Map<String, Object> params) {
    // Without "minVersion", 0 is passed to forceUpgrade.
    int minVersion = 0;

    final VersionService.Version newVersion = new VersionService.Version();

    // Without "newVersion", an empty Version goes to the service. With it, name, code and url are
    // required, since a missing one throws from toString or parseInt; content may be absent.
    if (params.containsKey("newVersion")) {
      Map<String, Object> data = (Map<String, Object>) params.get("newVersion");

      newVersion.name = data.get("name").toString();
      newVersion.code = Integer.parseInt(data.get("code").toString());
      newVersion.content = data.get("content") == null ? null : data.get("content").toString();
      newVersion.url = data.get("url").toString();
    }

    if (params.containsKey("minVersion")) {
      minVersion = Integer.parseInt(params.get("minVersion").toString());
    }

    VersionService service = ServiceFactory.ins().getService(VersionService.class);

    // needUpgrade stays false when a forced upgrade applies. onComplete fires in both branches.
    if (service.forceUpgrade(minVersion, newVersion)) {
      mSubscriber.onComplete(this);
    } else {
      needUpgrade = service.upgrade(newVersion);
      mSubscriber.onComplete(this);
    }
  }
}
