/*
 * Runs the added loaders on a background thread and records when every one is complete, so that a
 * caller can wait for that before showing the next screen. checkComplete sets the flag through
 * goUI once all loaders are done. goNextUI polls that flag until it can call showUI.
 */
package com.pm.product.zp.base.common.loader;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class SDKLoaderManager {

    private NextActivityUI nexUI;

    private boolean loadDown = false;

    public SDKLoaderManager(NextActivityUI nexUI){
        this.nexUI = nexUI;
    }

    public static interface NextActivityUI{
        public void showUI();
    }

    List<ExSDKLoader> loaderList = new ArrayList<ExSDKLoader>();

    public SDKLoaderManager addLoader(ExSDKLoader loader) {

        loaderList.add(loader);

        return this;
    }

    public void start() {

        // One thread runs the loaders in the order they were added, and each loader is given this
        // manager.
        new Thread() {

            public void run() {

                for (ExSDKLoader loader : loaderList) {

                    loader.loadSDK(SDKLoaderManager.this);
                }
            };
        }.start();

    }

    /**
     * Synchronized, so overlapping calls check one at a time. An empty loader list counts as
     * complete.
     */
    public synchronized void checkComplete() {

        boolean isOk = true;

        for (ExSDKLoader loader : loaderList) {

            if (loader.isComplete() == false) {

                isOk = false;
            }
        }

        if (isOk) {

            new AsyncTask() {

                @Override
                protected Object doInBackground(Object[] params) {

                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);

                    goUI();
                }
            }.execute();
        }
    }

    public void goUI() {

        loadDown = true;
    }

    public void goNextUI(){

        if(loadDown){

            nexUI.showUI();
        }else{

            // Checks again every 500 ms and blocks the calling thread while it waits. If the sleep
            // is interrupted, polling ends and showUI is never called.
            try {
                Thread.sleep(500);
                goNextUI();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }



}
