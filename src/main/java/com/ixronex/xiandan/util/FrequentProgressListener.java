/*
 * Abstract ProgressListener whose only change is a fixed progressInterval of 50.
 */
package com.ixronex.xiandan.util;

import com.ixronex.xiandan.client.ProgressListener;

public abstract class FrequentProgressListener extends ProgressListener{

    @Override
    public long progressInterval() {
        return 50;
    }

    
    
}
