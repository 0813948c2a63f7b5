/*
 * Drives one message panel through its generated binding. Each public setup call resolves its
 * strings and hands them to show, which fills the panel, sets the close button and makes the panel
 * visible. The setup call then sets the action button for its own case. The close button only
 * hides the panel, so a later setup call on the same binding fills and shows it again.
 */
package message

import androidx.annotation.StringRes
import androidx.core.view.isVisible
import com.weldaza.kaiafit.R
import databinding.MessageLayoutBinding

/** Shows a dismissable alert. */
fun setupMessageAlert(binding: MessageLayoutBinding, @StringRes title: Int, @StringRes message: Int) {
    show(binding, binding.root.context.getString(title), binding.root.context.getString(message), true)
    // Hidden each time, because an earlier setupMessageAction on the same binding may have left it
    // showing.
    binding.messageAction.isVisible = false
}

/** Shows a message with an action button; it has no close button unless [cancelable]. */
fun setupMessageAction(
    binding: MessageLayoutBinding,
    @StringRes title: Int,
    @StringRes message: Int,
    cancelable: Boolean,
    onAction: () -> Unit,
) {
    show(binding, binding.root.context.getString(title), binding.root.context.getString(message), cancelable)
    binding.messageAction.isVisible = true
    // Replaces any earlier listener, and the panel stays visible after the action unless onAction
    // hides it.
    binding.messageAction.setOnClickListener { onAction() }
}

/** Shows [source]'s message, or the general one when it has none. */
fun setupErrorState(binding: MessageLayoutBinding, source: Throwable) {
    val context = binding.root.context
    // A null message falls back to the generic sub-header, while an empty non-null message is
    // shown empty.
    show(
        binding,
        context.getString(R.string.generic_error_message_header),
        source.message ?: context.getString(R.string.generic_error_message_sub_header),
        true,
    )
    binding.messageAction.isVisible = false
}

fun setMessageVisibility(binding: MessageLayoutBinding, visible: Boolean) {
    binding.root.isVisible = visible
}

private fun show(binding: MessageLayoutBinding, title: String, message: String, cancelable: Boolean) {
    binding.messageTitle.text = title
    binding.messageText.text = message
    binding.messageClose.isVisible = cancelable
    binding.messageClose.setOnClickListener { setMessageVisibility(binding, false) }
    setMessageVisibility(binding, true)
}
