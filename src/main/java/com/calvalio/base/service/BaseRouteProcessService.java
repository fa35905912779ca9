package com.calvalio.base.service;

import android.os.Bundle;

/**
 * Ends or aborts the route flow on request of a web page (Router service).
 */
public interface BaseRouteProcessService {

    void notifyFinish(Bundle bundle);

    void notifyInterrupt();
}
