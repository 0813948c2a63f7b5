/*
 * Shows a category's pricing options in a plain ListView and buys the tapped one. The category
 * arrives in the launching intent, and the services load in lifecycleScope. A tap first runs
 * Checkout.pay; if that returns false, the activity finishes with no result. Otherwise the
 * purchase is posted, and its product name and buyer's first name go back with RESULT_PURCHASED. A
 * load that ends in Resource.Error only shows a toast and leaves the screen open.
 */
package com.weldaza.fma.feature.buy

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import checkout.Checkout
import com.weldaza.fma.core.functional.Resource
import com.weldaza.fma.core.functional.SuspendComposeResult
import com.weldaza.fma.feature.buy.data.PricingRepository
import com.weldaza.kaiafit.R
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import args.CategoryArgs

/** A category's pricing options; the tapped one is bought through checkout (paid: [RESULT_PURCHASED]). */
class BuyActivity : AppCompatActivity() {
    private val repository: PricingRepository by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Precondition: the intent must carry a CategoryArgs under ARG_CATEGORY, or this cast
        // throws.
        val args = intent.getSerializableExtra(ARG_CATEGORY) as CategoryArgs
        title = args.name
        val list = ListView(this).also { setContentView(it) }
        load {
            val services = repository.services(args.categoryId)
            // Rows read "name · price", with the category's autopay label appended for autopay
            // services.
            list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, services.map {
                "${it.name} · ${it.price}" + if (it.autopay) " · ${args.autopayLabel}" else ""
            })
            list.setOnItemClickListener { _, _, position, _ ->
                val service = services[position]
                // The purchase runs only when Checkout.pay returns true, and the activity then
                // finishes after the result is set.
                if (!Checkout.pay(service.price)) finish() else load {
                    val purchase = repository.purchase(service.id)
                    setResult(RESULT_PURCHASED, Intent().putExtra(ARG_PRODUCT_NAME, purchase.productName)
                        .putExtra(ARG_USER_FIRST_NAME, purchase.userFirstName))
                    finish()
                }
            }
        }
    }

    private fun load(block: suspend () -> Unit) {
        lifecycleScope.launch {
            // A failed purchase also lands here, so the list stays on screen with the toast.
            if (SuspendComposeResult.compose { block() } is Resource.Error) {
                Toast.makeText(this@BuyActivity, R.string.sorry_pricing_didnt_load, Toast.LENGTH_LONG).show()
            }
        }
    }

    companion object {
        const val ARG_CATEGORY = "posServicesFragment_ARG_CATEGORY"
        const val ARG_PRODUCT_NAME = "ShoppingCart.ARG_PRODUCT_NAME"
        const val ARG_USER_FIRST_NAME = "ShoppingCart.ARG_USER_FIRST_NAME"
        const val RESULT_PURCHASED = 555
    }
}
