/*
 * Contract for loading data for a providable location into a result object R, with init and
 * destroy lifecycle hooks.
 */
package com.cyvotia.app624883.provider;

import android.content.Context;

import com.cyvotia.app624883.event.ICallback;

public interface IDataProvider<T, P extends IProvidable, R extends IProviderResult<T>> {

    public R getData(Context context, P location, ICallback<?> callback);
    
    public void init(Context context);
    
    public void destroy(Context context);
}
