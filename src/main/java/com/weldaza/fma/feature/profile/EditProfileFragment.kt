/*
 * Binds the edit-profile layout to EditSubscriberClientProfileViewModel. Each text field and
 * checkbox writes its raw text into the view model through setField under its field key, and each
 * dropdown passes the picked item's value to the matching select function. The view model's state
 * is rendered back into the binding. The save item is added to the activity's menu for the view's
 * lifetime and calls save. menu is kept so saveMenuItem can find that item.
 */
package com.weldaza.fma.feature.profile

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import com.weldaza.fma.core.functional.AutoCompleteAdapter
import com.weldaza.fma.feature.profile.presentation.CallLocationState
import com.weldaza.kaiafit.R
import databinding.EditProfileBinding
import model.Province
import similarity.SimilarityMatcher

/** Edits the signed-in client's profile; a saved edit finishes the activity with RESULT_OK. */
class EditProfileFragment : Fragment() {
    /**
     * Built on first access, which onCreateView makes before attaching any observer; the result is
     * cast to the profile view model.
     */
    val viewModel by lazy {
        KoinViewModelProvider(this, null, ViewModelStoreScopeProvider(this), null)() as EditSubscriberClientProfileViewModel
    }
    /**
     * Null until onCreateMenu runs, so saveMenuItem returns null before then.
     */
    private var menu: Menu? = null

    fun saveMenuItem(binding: EditProfileBinding): MenuItem? = menu?.findItem(R.id.save)

    /**
     * Returns a lambda that builds the adapter when invoked, not the adapter itself. It passes the
     * view model's own list instance, which load clears and refills in place.
     */
    fun countryAdapter() = { adapter(viewModel.countries, viewModel::selectCountry) }

    fun stateAdapter() = ProvinceAutoCompleteProvider(this, ITEM, TEXT, viewModel.provinceList, MATCHER, 0.8, viewModel::selectProvince)

    fun genderAdapter() = GenderAutoCompleteProvider(this, ITEM, TEXT, viewModel.genders, MATCHER, 0.8, viewModel::selectGender)

    fun referredByAdapter() = { adapter(viewModel.referralSources, viewModel::selectReferralSource) }

    /**
     * Every adapter shares the dropdown row layout, the text view id and one matcher.
     */
    private fun <T> adapter(items: MutableList<T>, fix: (T?) -> Unit) = AutoCompleteAdapter(layoutInflater, ITEM, TEXT, items, MATCHER, 0.8, fix)

    /**
     * The text is set only for a Loaded state, while the click listener is set for any state.
     */
    fun applyCallLocationView(view: TextView, presentation: CallLocationState) {
        (presentation as? CallLocationState.Loaded)?.let { view.text = getString(R.string.profile_call_location, it.phoneNumber) }
        view.setOnClickListener(CopyPhoneNumberClick(presentation))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        EditProfileBinding.inflate(inflater, container, false).apply {
            // Each listener is bound to the key its view edits. A key that isn't in the view
            // model's FIELDS is stored but never appears in the form.
            val renderer = ProfileStateRenderer(
                this, this@EditProfileFragment, checkbox("emailOptIn"), checkbox("liabilityWaiver"), watcher("cellPhone"),
                watcher("workPhone"), watcher("homePhone"), watcher("city"), watcher("streetAddress"), watcher("postalCode"),
                watcher("emergencyContactEmail"), watcher("emergencyContactName"), watcher("emergencyContactPhone"),
                watcher("emergencyContactRelationship"), watcher("middleName"),
            )
            // Observed with viewLifecycleOwner, so the observer is removed with the view rather
            // than with the fragment.
            viewModel.state.observe(viewLifecycleOwner, renderer::renderState)
            viewModel.provinces.observe(viewLifecycleOwner, StateListObserver(this))
            // The cast assumes the state input's adapter holds Province items.
            stateInput.setOnItemClickListener { _, _, position, _ ->
                @Suppress("UNCHECKED_CAST")
                ProvinceItemClick(stateInput.adapter as AutoCompleteAdapter<Province>, this@EditProfileFragment).onItemClick(stateInput, position)
            }
            // A null item or value passes null, which each select function turns into an empty
            // field.
            countryInput.onPick(viewModel::selectCountry)
            genderInput.onPick(viewModel::selectGender)
            referredByInput.onPick(viewModel::selectReferralSource)
            // Tied to viewLifecycleOwner, so the item is removed when the view is destroyed.
            requireActivity().addMenuProvider(object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    menuInflater.inflate(R.menu.menu_edit_profile, menu)
                    this@EditProfileFragment.menu = menu
                    // Renders the current state again now that menu is set, because earlier
                    // renders found no save item.
                    viewModel.state.value?.let(renderer::renderState)
                }

                // Returns true only for save, leaving other items to other handlers.
                override fun onMenuItemSelected(menuItem: MenuItem) = (menuItem.itemId == R.id.save).also { if (it) viewModel.save() }
            }, viewLifecycleOwner)
        }.root

    @Suppress("UNCHECKED_CAST")
    private fun <T> AutoCompleteTextView.onPick(select: (T?) -> Unit) =
        setOnItemClickListener { _, _, position, _ -> select((adapter as AutoCompleteAdapter<T>).getItem(position)?.value()) }

    /**
     * Stores "true" or "false"; the view model treats "false" as empty.
     */
    private fun checkbox(key: String) = CompoundButton.OnCheckedChangeListener { _, checked -> viewModel.setField(key, "$checked") }

    private fun watcher(key: String) = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        // Stores the whole text after every change, not just the edited part.
        override fun afterTextChanged(s: Editable?) = viewModel.setField(key, "$s")
    }

    private companion object {
        const val ITEM = android.R.layout.simple_dropdown_item_1line
        const val TEXT = android.R.id.text1
        val MATCHER = SimilarityMatcher()
    }
}
