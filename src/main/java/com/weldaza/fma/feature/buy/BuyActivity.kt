package com.weldaza.fma.feature.buy

import android.content.Intent
import android.os.Bundle
import android.widget.ListView
import android.widget.SimpleAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import checkout.Checkout
import com.weldaza.fma.core.functional.Resource
import com.weldaza.fma.core.functional.SuspendComposeResult
import com.weldaza.fma.feature.buy.data.PricingRepository
import com.weldaza.fma.feature.buy.data.PricingService
import com.weldaza.kaiafit.R
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import t2.CategoryArgs

/**
 * Lists a category's pricing options and buys the tapped one through checkout. A paid purchase
 * ends with [RESULT_PURCHASED] and the product and user names; an unpaid one ends without a result.
 */
class BuyActivity : AppCompatActivity() {
    private val repository: PricingRepository by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = intent.getSerializableExtra(ARG_CATEGORY) as CategoryArgs
        title = args.name
        val list = ListView(this).also { setContentView(it) }
        lifecycleScope.launch {
            when (val result = SuspendComposeResult.compose { repository.services(args.categoryId) }) {
                is Resource.Success -> {
                    val rows = result.data.map {
                        mapOf("name" to it.name, "price" to if (it.autopay) "${it.price} · ${args.autopayLabel}" else it.price)
                    }
                    list.adapter = SimpleAdapter(this@BuyActivity, rows, android.R.layout.simple_list_item_2,
                        arrayOf("name", "price"), intArrayOf(android.R.id.text1, android.R.id.text2))
                    list.setOnItemClickListener { _, _, position, _ -> buy(result.data[position]) }
                }
                is Resource.Error -> showError()
            }
        }
    }

    private fun buy(service: PricingService) {
        if (!Checkout.pay(service.price)) return finish()
        lifecycleScope.launch {
            when (val result = SuspendComposeResult.compose { repository.purchase(service.id) }) {
                is Resource.Success -> {
                    setResult(RESULT_PURCHASED, Intent()
                        .putExtra(ARG_PRODUCT_NAME, result.data.productName)
                        .putExtra(ARG_USER_FIRST_NAME, result.data.userFirstName))
                    finish()
                }
                is Resource.Error -> showError()
            }
        }
    }

    private fun showError() = Toast.makeText(this, R.string.sorry_pricing_didnt_load, Toast.LENGTH_LONG).show()

    companion object {
        const val ARG_CATEGORY = "posServicesFragment_ARG_CATEGORY"
        const val ARG_PRODUCT_NAME = "ShoppingCart.ARG_PRODUCT_NAME"
        const val ARG_USER_FIRST_NAME = "ShoppingCart.ARG_USER_FIRST_NAME"
        const val RESULT_PURCHASED = 555
    }
}
