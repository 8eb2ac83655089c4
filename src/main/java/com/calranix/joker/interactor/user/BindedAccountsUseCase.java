/*
 * Fetches the social accounts linked to the current user from SnsAccountsApiStore and exposes them
 * through getSnsAccounts. Success replaces the list and emits onData then onComplete. Failure
 * emits only onError and keeps the previous list.
 */
package com.calranix.joker.interactor.user;

import com.calranix.joker.data.AsyncStore;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.data.api.user.SnsAccountsApiStore;
import com.calranix.joker.interactor.DefaultStoreListener;
import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.model.SnsAccount;

import java.util.ArrayList;
import java.util.List;

public class BindedAccountsUseCase extends UseCase {

    /**
     * Before the first success getSnsAccounts returns this empty list, not null. After a success
     * it returns whatever list the store produced, which replaces this one rather than being
     * merged into it.
     */
    private List<SnsAccount> snsAccounts = new ArrayList<>();

    public BindedAccountsUseCase() {

    }

    public List<SnsAccount> getSnsAccounts() {
        return snsAccounts;
    }

    @Override
    public void execute() {
        SnsAccountsApiStore snsAccountsApiStore = new SnsAccountsApiStore();

        snsAccountsApiStore
                .setListener(new DefaultStoreListener() {
                    @Override
                    public void onDefaultSuccess(AsyncStore store) {
                        snsAccounts = SnsAccountsApiStore.class.cast(store).getSnsAccounts();
                        mSubscriber.onData(BindedAccountsUseCase.this);
                        mSubscriber.onComplete(BindedAccountsUseCase.this);
                    }

                    @Override
                    public void onDefaultFail(ErrorMessage error, AsyncStore store) {
                        mSubscriber.onError(error, BindedAccountsUseCase.this);
                    }
                })
                .request();
    }
}
