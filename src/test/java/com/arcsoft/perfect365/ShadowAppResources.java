package com.arcsoft.perfect365;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * For the tests only (robolectric.properties names it): the support library's TintResources,
 * which every AppCompat activity of this version returns from getResources(), is made with the
 * constructor that takes the system class loader. Under Robolectric that loader holds the
 * uninstrumented Android classes, so drawables named by class (the ProgressBar's spinner) failed
 * to inflate. Here such resources get the loader of the Android classes instead.
 */
@Implements(Resources.class)
public class ShadowAppResources extends ShadowResources {
	@RealObject
	Resources resources;

	@Implementation
	protected void __constructor__(ClassLoader classLoader) {
		Shadow.invokeConstructor(Resources.class, resources, ClassParameter.from(ClassLoader.class,
				classLoader != null ? classLoader : Resources.class.getClassLoader()));
	}
}
