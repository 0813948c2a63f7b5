/*
 * Inflates the appointment details layout with no parent, so no container's layout params apply,
 * and wraps its root view.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import com.weldaza.kaiafit.R

/** View binding of `R.layout.appointment_details`. */
class AppointmentDetailsBinding private constructor(val root: View) {
    companion object {
        fun inflate(inflater: LayoutInflater) =
            AppointmentDetailsBinding(inflater.inflate(R.layout.appointment_details, null, false))
    }
}
