/*
 * Compose UI for one appointment in a Scaffold: a top bar with close and share, a Book button at
 * the bottom, and a scrolling column of details. Remembered local state drives the time dropdown,
 * the notes dialog and the snackbar. Time and notes edits are also written into the mutable model,
 * so the caller reads them from the same object.
 */
package com.weldaza.fma.feature.book

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuBox
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import viewstate.ViewState

/**
 * The appointment details screen. Staff and book always call back; the user button, the start time
 * and the notes can be changed only while the appointment is new. The chosen time and notes are
 * written back to [appointmentData]; its pending message shows once in a snackbar.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun appointmentDetailsScreen(
    appointmentData: AppointmentDetailsModel,
    onClose: () -> Unit,
    onShare: () -> Unit,
    onStaffClick: () -> Unit,
    onUserClick: () -> Unit,
    onBook: () -> Unit,
) {
    // Read once per composition; it gates the user button, the time dropdown, the notes dialog and
    // the Book button.
    val isNew = appointmentData.isNewAppointment
    val scaffoldState = rememberScaffoldState()
    val expanded = remember { mutableStateOf(false) }
    // remember has no key, so this is seeded from the model only on first composition; a new model
    // passed in later does not reset it.
    val selectedTime = remember { mutableStateOf(appointmentData.selectedStartTime) }
    val showNotesDialog = remember { mutableStateOf(false) }
    // Follows the same seeding rule as the time; null notes start as an empty string.
    val notes = remember { mutableStateOf(appointmentData.notes.orEmpty()) }
    // An empty message is stored as null, the same as no message.
    val snackBarMessage = remember {
        mutableStateOf((appointmentData.viewState as? ViewState.Message)?.message?.ifEmpty { null })
    }
    // Keyed on the message, so the effect restarts whenever that value changes.
    LaunchedEffect(snackBarMessage.value) { showSnackBarMessage(scaffoldState, snackBarMessage) }

    // The Book button is enabled only for new appointments.
    Scaffold(
        scaffoldState = scaffoldState,
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = { IconButton(onClick = onClose) { Icon(Icons.Filled.Close, "Close") } },
                actions = { ShareTopBarContent(onShare) },
            )
        },
        bottomBar = {
            Button(onClick = onBook, Modifier.fillMaxWidth().padding(16.dp), enabled = isNew) { Text("Book") }
        },
    ) { padding ->
        Column(Modifier.padding(padding).padding(16.dp).verticalScroll(rememberScrollState())) {
            Text(appointmentData.title, style = MaterialTheme.typography.h5)
            TextButton(onClick = onStaffClick) {
                Text("${appointmentData.staff.name} ${appointmentData.staff.lastName}")
            }
            // When the appointment is not new, clicks go to UserButtonViewNoOp.instance instead of
            // onUserClick.
            TextButton(onClick = if (isNew) onUserClick else UserButtonViewNoOp.instance) {
                Text("${appointmentData.consumer.firstName} ${appointmentData.consumer.lastName}")
            }
            Text(appointmentData.date)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Starts", Modifier.weight(1f))
                ExposedDropdownMenuBox(
                    expanded = expanded.value,
                    onExpandedChange = remember(expanded) { ToggleExpandedAction(expanded) },
                ) {
                    // The callback copies each picked time into the model's selectedStartTime.
                    TimeDropdownRenderer(isNew, expanded, selectedTime, appointmentData.listOfTimes) {
                        appointmentData.selectedStartTime = it
                    }.renderTimeDropdown(this)
                }
            }
            // For example, duration "45 min", end time "11:15" and timezone "PST" read as "45 min,
            // ends 11:15 PST".
            Text("${appointmentData.duration}, ends ${appointmentData.endTime} ${appointmentData.timezone}")
            Text(appointmentData.location)
            // Opens the notes dialog only for new appointments; the label falls back to "Add
            // notes" when the notes are empty.
            TextButton(onClick = if (isNew) ShowNotesDialogAction(showNotesDialog) else NoOpAction) {
                Text(notes.value.ifEmpty { "Add notes" })
            }
        }
    }

    // Composed after the Scaffold while the flag is set; dismissing the dialog or pressing Done
    // clears the flag.
    if (showNotesDialog.value) {
        AlertDialog(
            onDismissRequest = { showNotesDialog.value = false },
            title = { Text("Notes") },
            text = {
                TextField(notes.value, {
                    // Each keystroke updates the local state, which redraws the field, and the
                    // model, which the caller reads.
                    notes.value = it
                    appointmentData.notes = it
                })
            },
            confirmButton = { TextButton(onClick = { showNotesDialog.value = false }) { Text("Done") } },
        )
    }
}
