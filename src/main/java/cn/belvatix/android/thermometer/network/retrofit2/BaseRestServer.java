/*
 * Subclasses reach the generator through the protected static field, which is built once when the
 * class loads, before any subclass method runs.
 */
package cn.belvatix.android.thermometer.network.retrofit2;

import cn.belvatix.android.thermometer.network.basic.IGenerator;
import cn.belvatix.android.thermometer.network.retrofit2.impl.R2GeneratorImpl;

/**
 * Base of the REST servers: one generator, and so one OkHttp client, for all of them.
 */
public abstract class BaseRestServer {

    protected static final IGenerator generator = new R2GeneratorImpl();
}
