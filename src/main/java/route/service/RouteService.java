/*
 * Service contract that adds no methods, only two empty nested interfaces.
 */
package route.service;

import com.ximalaya.ting.android.routeservice.base.IService;

public interface RouteService extends IService {
	interface RouteInterceptor {
	}

	interface RouteCallback {
	}
}
