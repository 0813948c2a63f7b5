/*
 * Shows the list of purchasable categories for a signed-in user, a sign-in prompt for a signed-out
 * user, or an empty or error panel in place of the list. onViewCreated wires the toolbar, the
 * swipe refresh and LiveData observers on three view models, and stores the binding only at its
 * end. Every helper that touches views returns early while the binding is null, so they do nothing
 * before onViewCreated finishes or after onDestroyView. onStart re-checks the login state each
 * time and loads data if the list has nothing. Tapping a category opens BuyActivity for a result,
 * and a purchase result opens a success dialog.
 */
package com.weldaza.fma.feature.buy

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import databinding.FragmentCategoriesBinding
import quickpicker.QuickPickerResult
import com.weldaza.fma.core.data.remote.exception.NoNetworkException
import com.weldaza.fma.core.data.remote.exception.ServerException
import com.weldaza.fma.core.data.remote.model.AutopaysLabel
import com.weldaza.fma.core.functional.Resource
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.common.navigation.setupToolbar
import com.weldaza.fma.feature.common.view.setOnClick
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import com.weldaza.fma.feature.familyaccounts.presentation.view.UserSelectionPopupWindow
import com.weldaza.fma.feature.location.QuickPickerDialogFragment
import com.weldaza.fma.feature.location.presentation.viewmodel.LocationQuickPickerViewModel
import com.weldaza.fma.util.NavigationActivityHelper
import com.weldaza.fma.util.PurchaseSuccessDialog
import com.weldaza.kaiafit.R
import entity.CategoryItem
import logging.LogDeviceProvider
import args.CategoryArgs
import loadstate.LoadState
import drawable.DrawableHelper
import drawable.CompoundDrawableTint
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

/**
 * Displays the list of [CategoryItem] to be bought by the user. If the
 * user is not logged in a message indicating that the user has to log in
 * is shown.
 */
class CategoriesFragment
    : Fragment(R.layout.fragment_categories), Toolbar.OnMenuItemClickListener, QuickPickerDialogFragment.Listener {

    // Set at the end of onViewCreated and cleared in onDestroyView, so a non-null value means the
    // view hierarchy exists.
    private var binding: FragmentCategoriesBinding? = null
    // Rebuilt with each view, and shown below the toolbar whenever the user view model signals it.
    private var userSelectionPopup: UserSelectionPopupWindow? = null

    // Scoped to this fragment, while the two view models below are shared with the host activity
    // through Koin's sharedViewModel.
    private val buyViewModel: BuyViewModel by viewModel()
    private val userViewModel: UserViewModel by sharedViewModel()
    private val locationViewModel: LocationQuickPickerViewModel by sharedViewModel()

    // Registered when the fragment is constructed, as the Activity Result API requires. Any result
    // code other than RESULT_PURCHASED is ignored.
    private val purchaseResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == BuyActivity.RESULT_PURCHASED) {
                // Both extras stay null if the result carries no intent or no such extra, and they
                // go to the dialog unchanged.
                val productName =
                    result.data?.getStringExtra(BuyActivity.ARG_PRODUCT_NAME)
                val userFirstName =
                    result.data?.getStringExtra(BuyActivity.ARG_USER_FIRST_NAME)
                // The same tag is passed to newInstance and to show.
                PurchaseSuccessDialog.newInstance(requireContext(), childFragmentManager, "success dialog tag", null, productName, userFirstName).show(
                    childFragmentManager,
                    "success dialog tag"
                )
            }
        }

    // Shown when the list is empty with no error. It undoes what showErrorMessage set up: the
    // refresh icon is cleared and an empty click handler replaces the refresh action.
    private fun showNotAvailableState() {
        val activeBinding = binding ?: return
        activeBinding.emptyIcon.setImageDrawable(DrawableHelper.getTinted(activeBinding.root.context, ContextCompat.getColor(activeBinding.root.context,
            R.color.aurora_neutral_2), R.drawable.ic_not_available))
        activeBinding.emptyMessage.setText(R.string.pricing_isnt_available)
        activeBinding.emptySubheader.setText(R.string.try_again_later)
        activeBinding.emptySubheader.setCompoundDrawables(null, null, null, null)
        setOnClick(activeBinding.emptySubheader) { }
        TextViewCompat.setTextAppearance(activeBinding.emptySubheader, R.style.Aurora_Subhead_Secondary)
    }

    // The argument becomes the main message, and the subheader is turned into a tappable refresh
    // link that reloads the buy data.
    private fun showErrorMessage(emptySubHeader: String) {
        val activeBinding = binding ?: return
        activeBinding.emptyIcon.setImageDrawable(DrawableHelper.getTinted(activeBinding.root.context, ContextCompat.getColor(activeBinding.root.context, R.color.aurora_neutral_2), R.drawable.ic_error))
        activeBinding.emptyMessage.text = emptySubHeader
        TextViewCompat.setTextAppearance(activeBinding.emptySubheader, R.style.Aurora_Body_BrandSecondary)
        activeBinding.emptySubheader.text = activeBinding.root.context.getString(R.string.refresh)
        activeBinding.emptySubheader.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_refresh, 0, 0, 0)
        // Tints the refresh icon with the theme's brandColorSecondary attribute so it matches the
        // link text.
        CompoundDrawableTint.applyTint(activeBinding.emptySubheader.compoundDrawables, activeBinding.root.context, R.attr.brandColorSecondary)
        setOnClick(activeBinding.emptySubheader) {
            refreshBuyData()
        }
    }

    // If the fragment is no longer attached, the click is ignored. The extra is built from the
    // item, the context and the autopay label, and the launcher above handles the result.
    private fun onCategoryClicked(item: CategoryItem, autopayLabel: AutopaysLabel) {
        context?.let {
            val intent = Intent(it, BuyActivity::class.java)
            intent.putExtra(BuyActivity.ARG_CATEGORY, CategoryArgs.create(item, it, autopayLabel))
            purchaseResultLauncher.launch(intent)
        }
    }

    // Swipe-to-refresh, the refresh link and a switch of user all call refresh with true, while
    // onStart and the location picker call it with its default argument.
    private fun refreshBuyData() {
        buyViewModel.refresh(true)
    }

    // Example: empty=true with a NoNetworkException hides the list and shows the
    // network-unavailable message. With empty=false, the list is shown and any error is ignored.
    private fun updateEmptyState(empty: Boolean, error: Throwable? = null) {
        val activeBinding = binding ?: return
        activeBinding.categoryList.visibility = if (!empty) View.VISIBLE else View.GONE
        activeBinding.emptyLayout.visibility = if (!empty) View.GONE else View.VISIBLE
        if (empty) {
            // A ServerException and any other non-null error get the same pricing message. Only a
            // null error leads to the not-available state.
            when (error) {
                is NoNetworkException -> showErrorMessage(activeBinding.emptyLayout.context.getString(R.string.generic_error_message_network_unavailable))
                is ServerException -> showErrorMessage(activeBinding.emptyLayout.context.getString(R.string.sorry_pricing_didnt_load))
                null -> showNotAvailableState()
                else -> showErrorMessage(activeBinding.emptyLayout.context.getString(R.string.sorry_pricing_didnt_load))
            }
        }
    }

    // Shows exactly one of the two containers.
    private fun setLoggedInVisibility(isLoggedIn: Boolean) {
        val activeBinding = binding ?: return
        activeBinding.loggedOutState.loggedOutState.visibility =
            if (!isLoggedIn) View.VISIBLE else View.GONE
        activeBinding.loggedInState.visibility =
            if (!isLoggedIn) View.GONE else View.VISIBLE
    }

    // When signed in, data is requested only if there is no adapter yet or it holds no items, so
    // returning to a filled list does not reload it. When signed out, the header and both click
    // handlers are set again on every call.
    private fun updateUserState(isLoggedIn: Boolean) {
        val activeBinding = binding ?: return
        if (isLoggedIn) {
            setLoggedInVisibility(true)
            val state = activeBinding.categoryList.adapter
            if (state == null || state.itemCount == 0) {
                buyViewModel.refresh()
            }
        } else {
            activeBinding.loggedOutState.header.setText(R.string.sign_in_to_browse_header)
            setOnClick(activeBinding.loggedOutState.signIn) {
                findNavController().navigate(
                    AuthenticationNavigation
                        .navigationFor(AuthenticationActivity.StartMode.LOGIN)
                )
            }
            setOnClick(activeBinding.loggedOutState.createAccount) {
                findNavController().navigate(
                    AuthenticationNavigation
                        .navigationFor(AuthenticationActivity.StartMode.CREATE_ACCOUNT)
                )
            }
            setLoggedInVisibility(false)
        }
    }

    // Any error hides the list, even if items were already shown.
    private fun showError(error: Throwable) {
        updateEmptyState(true, error)
    }

    // On success, the buy data is reloaded and then the user is refreshed. A reauth request is
    // only logged. An error goes to the empty state, and any other Resource state is ignored.
    override fun onLocationPickerResult(result: Resource<QuickPickerResult>) {
        when (result) {
            is Resource.Success -> {
                buyViewModel.refresh()
                val value = result.data
                if (value is QuickPickerResult.ReauthRequested && value.isReauthRequired) {
                    Timber.d("onQuickPickerResult: ReauthRequested.")
                }
                userViewModel.refreshUser()
            }
            is Resource.Error -> showError(result.error)
            else -> {}
        }
    }

    // Dropping the binding makes later callbacks skip their view updates instead of touching
    // destroyed views.
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    // Returns false for any item except locationSelector, so the click counts as not handled.
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            R.id.locationSelector -> {
                // The fragment sets itself as the listener on the new dialog, so results come back
                // through onLocationPickerResult.
                QuickPickerDialogFragment.newInstance(LogDeviceProvider.DEVICE_ID).also { dialogFragment ->
                    dialogFragment.setListener(this)
                }.show(childFragmentManager, "CategoriesFragment.QuickPickerDialogFragment")
                true
            }
            else -> false
        }
    }

    // Runs each time the fragment starts. The login state is read from the buy view model, after
    // onViewCreated has already set the binding.
    override fun onStart() {
        super.onStart()
        updateUserState(buyViewModel.isLoggedIn)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observers capture this local binding. The field is assigned only at the end of the
        // method.
        val activeBinding = FragmentCategoriesBinding.bind(view)

        // Giving the data-bound toolbar layout a lifecycle owner lets LiveData on the user view
        // model update it directly.
        activeBinding.toolbarLayout.setLifecycleOwner(viewLifecycleOwner)
        activeBinding.toolbarLayout.viewModel = userViewModel
        val toolbar = activeBinding.toolbarLayout.toolbar
        setupToolbar(toolbar, findNavController())
        // The menu must be inflated before the isLocationSelectorVisible observer looks up the
        // locationSelector item.
        toolbar.inflateMenu(R.menu.menu_pos_categories)
        toolbar.setOnMenuItemClickListener(this)

        activeBinding.swipeRefresh.setOnRefreshListener { refreshBuyData() }

        buyViewModel.isRefreshing.observe(viewLifecycleOwner) {
            activeBinding.swipeRefresh.isRefreshing = it
        }

        buyViewModel.isLocationSelectorVisible.observe(viewLifecycleOwner) { isVisible ->
            toolbar.menu.findItem(R.id.locationSelector).let { locationMenuItem ->
                    locationMenuItem.isVisible = isVisible
                }
        }

        // The first Success builds the adapter and adds the divider once. Later Successes submit
        // items to the existing adapter, so dividers do not pile up. Other Resource states match
        // no branch and change nothing.
        buyViewModel.categories.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Resource.Success -> {
                    if (activeBinding.categoryList.adapter == null) {
                        // Building the adapter waits until the view model passes the autopay label
                        // to this callback, so the empty state and the list appear only then.
                        buyViewModel.withAutopayLabel { autopayLabel ->
                            updateEmptyState(result.data.isEmpty())

                            with(activeBinding.categoryList) {
                                // Assumes the list's layout manager is a LinearLayoutManager, and
                                // uses its orientation for the dividers.
                                val itemDecoration = DividerItemDecoration(
                                    context,
                                    (layoutManager as LinearLayoutManager).orientation
                                )
                                addItemDecoration(itemDecoration)
                                adapter =
                                    CategoriesAdapter(autopayLabel) { categoryItem, autopayLabel ->
                                        onCategoryClicked(categoryItem, autopayLabel)
                                    }
                                        .apply {
                                            submitItems(result.data)
                                        }
                            }
                        }
                    } else {
                        updateEmptyState(result.data.isEmpty())
                        (activeBinding.categoryList.adapter as? CategoriesAdapter)?.submitItems(result.data)
                    }
                }
                is Resource.Error -> showError(result.error)
            }
        }

        // A null name gives the plain tab title. Otherwise the name is put into the buy_for_user
        // string.
        userViewModel.selectedUserName.observe(viewLifecycleOwner) { userName ->
            toolbar.title =
                userName?.let {
                    getString(
                        R.string.buy_for_user,
                        userName
                    )
                } ?: getString(R.string.navigation_tab_buy)
        }

        userViewModel.showUserPopup.observe(viewLifecycleOwner) {
            // Safe call, since the popup field may be null.
            userSelectionPopup?.showAsDropDown(toolbar)
        }

        // Refresh the data when the user is switched.
        userViewModel.selectedUserChanges.observe(viewLifecycleOwner) {
            refreshBuyData()
        }

        // The popup shares the user view model and the view's lifecycle owner, so it follows the
        // same selected-user state as the toolbar.
        userSelectionPopup =
            UserSelectionPopupWindow(
                requireContext(),
                layoutInflater,
                viewLifecycleOwner,
                userViewModel,
                R.string.who_are_you_buying_for
            )

        // Only Failure states are acted on. They are logged at wtf level and shown in the error
        // panel like any other error.
        locationViewModel.status.observe(viewLifecycleOwner) { status ->
            (status as? LoadState.Failure)?.let {
                Timber.tag("CategoriesFragment").wtf(it.error, "Received error from LocationQuickPicker")
                showError(it.error)
            }
        }

        // Assigned last, so helpers stay no-ops until all wiring above is done.
        binding = activeBinding
    }

    // Navigates home through the helper with the current context, and does nothing if the fragment
    // is detached.
    override fun onNavigationRequested() {
        context?.let { NavigationActivityHelper.navigateToHome(it) }
    }
}
