/*
 * Checks a proposed name locally and, if it passes, runs the name-update use case. Validation
 * failures and use-case errors both reach the view through onFail tagged "save", and completion
 * reaches it through onSuccess.
 */
package com.calranix.joker.presenter.user;

import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.interactor.Subscriber;
import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.interactor.user.UpdateNameUseCase;
import com.calranix.joker.presenter.Presenter;
import com.calranix.joker.util.StringUtil;

public class UpdateNamePresenter extends Presenter<IUpdateNameView> {
    public UpdateNamePresenter(IUpdateNameView view) {
        super(view);
    }

    public void save(String name) {
        if (StringUtil.isEmpty(name)) {
            mView.onFail(new ErrorMessage("名字不能为空"), "save", null);
        } else if (name.length() > 50) {
            // A name of exactly 50 chars is accepted; 51 is rejected here, before any use case is
            // built.
            mView.onFail(new ErrorMessage("名字不能大于50字符"), "save", null);
        } else {
            UpdateNameUseCase useCase = new UpdateNameUseCase();
            useCase.setSubscriber(new Subscriber() {
                @Override
                public void onError(ErrorMessage error, UseCase useCase) {
                    mView.onFail(error, "save", null);
                }

                @Override
                public void onComplete(UseCase useCase) {
                    mView.onSuccess();
                }
            });
            // The subscriber and the name are both set before execute() starts the request.
            useCase.setName(name);
            useCase.execute();
        }
    }
}
