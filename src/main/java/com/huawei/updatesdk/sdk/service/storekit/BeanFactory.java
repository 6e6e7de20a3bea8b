/*
 * Keeps a static registry that maps string keys to ResponseBean classes. registerBean fills it,
 * and createBean builds a new instance of the class registered for a uri by calling its no-arg
 * constructor.
 */
package com.huawei.updatesdk.sdk.service.storekit;

import com.huawei.updatesdk.sdk.service.storekit.bean.ResponseBean;

import java.util.HashMap;
import java.util.Map;

public class BeanFactory {

    private static final Map<String, Class> beanClasses = new HashMap<String, Class>();

    public static ResponseBean createBean(String uri) throws IllegalAccessException, InstantiationException {
        Class clazz = beanClasses.get(uri);
        if (clazz == null) {
            // An unregistered uri throws an exception instead of returning null.
            throw new InstantiationException("ResponseBean class not found, method:" + uri);
        }
        return (ResponseBean) clazz.newInstance();
    }

    public static void registerBean(String tag, Class beanClass){
        // Registering the same tag again replaces the earlier class.
        beanClasses.put(tag,beanClass);
    }
}
