// Stand-in for the host platform's service factory.
package kd.bos.service;

/** Host services are plain classes here: one new instance per call. */
public class ServiceFactory {
    public static <T> T getService(Class<T> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no service " + clazz.getName(), e);
        }
    }
}
