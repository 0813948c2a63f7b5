package com.weldaza.fma.feature.authentication

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

/** The sign-in graph's screens not in the app (migration, create account, the sign-in
 * service's OpenID sign-in): each shows its title and its arguments. */
class PlainDestinationFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without arguments, only the label shows.
        val args = arguments ?: Bundle()
        // Sorted keys keep the rows in the same order each time.
        val lines = args.keySet().sorted().map { "$it: ${args.get(it)}" }
        return TextView(requireContext()).apply {
            setPadding(48, 48, 48, 48)
            // Label first, empty when the destination has none.
            text = (listOf(findNavController().currentDestination?.label ?: "") + lines).joinToString("\n")
        }
    }
}
