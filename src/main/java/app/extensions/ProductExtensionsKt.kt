/*
 * Helpers that reach the Product from Product.getInstance() and look up its app and screen
 * components by KClass.
 */
package app.extensions

import core.AppComponent
import core.product.Product
import app.share.ShareableContent
import kotlin.reflect.KClass

fun getProduct(): Product = Product.getInstance()

/**
 * Converts the KClass to its Java class for the Java-style lookup.
 */
fun <T : AppComponent> Product.getAppComponent2(kclass: KClass<T>): T = getAppComponent(kclass.java)

fun <T : ShareableContent> Product.getScreenComponent2(kclass: KClass<T>): T = getScreenComponent(kclass.java)
