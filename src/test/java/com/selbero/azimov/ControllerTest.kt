/*
 * Checks under Robolectric that the application object is a Controller and that start-up has
 * completed Product. Every app and screen component bundle of the last CoreProduct module resolves
 * to an instance of its class, runWhenReady runs its block at once, and Controller's instance and
 * context are the same object.
 */
package com.selbero.azimov

import core.CoreProduct
import core.product.Product
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ControllerTest {

    @Test
    fun theApplicationRegistersEveryModuleAndReadiesTheProduct() {
        assertTrue(RuntimeEnvironment.getApplication() is Controller)
        val product = Product.getInstance()
        // last picks the final CoreProduct in the module list and throws NoSuchElementException if
        // there is none, which fails the test.
        val core = product.getModules().last { it is CoreProduct }
        val bundles = core.getAppComponents()!!.toList() + core.getScreenComponents()!!.toList()
        assertTrue(bundles.isNotEmpty())
        for (bundle in bundles) {
            val registered = product.getComponent(bundle.kClass.java)
            assertEquals(bundle.kClass.java.name, true, bundle.kClass.java.isInstance(registered))
        }
        var ran = false
        // ran is read right after the call, so the block must run synchronously on a product that
        // is already ready.
        product.runWhenReady({ ran = true }, this)
        assertTrue(ran)
        assertSame(Controller.getInstance(), Controller.getContext())
    }
}
