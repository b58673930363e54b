/*
 * A bottom sheet listing a staff member's contact options. onCreate copies the navigation
 * arguments into the view model and builds a map from string resource ids to whichever website,
 * phone and e-mail values are present. The view is then inflated with an adapter over the view
 * model. The view model's phone number is dialed when it changes, or once a permission result is
 * granted.
 */
package com.branelor.media.staff.ui.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import base.DetailBottomSheetListener
import base.formatLink
import base.safeDial
import com.branelor.bryantx.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import common.Helper
import staffbinding.StaffDetailElementBinding
import staffdetail.StaffDetailAdapter
import staffdetail.StaffDetailBottomSheetArgs
import staffdetail.StaffDetailItemDecoration
import staffdetail.StaffDetailViewModel
import android.content.pm.PackageManager
import java.util.HashMap
import java.util.regex.Pattern

class StaffDetailBottomSheet : BottomSheetDialogFragment(), DetailBottomSheetListener {

    val viewModel: StaffDetailViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // onCreate runs before onCreateView, so the view model already holds the member and
        // contact map when the adapter is built.
        adapter = StaffDetailAdapter(viewModel)

        binding = StaffDetailElementBinding.inflate(inflater)

        binding.setLifecycleOwner(viewLifecycleOwner)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.setViewModel(viewModel)
        binding.contactList.adapter = adapter
        // The decoration receives the item count as it stands at this moment, not later changes.
        binding.contactList.addItemDecoration(StaffDetailItemDecoration(adapter.itemCount))
        viewModel.phoneToDial.observe(viewLifecycleOwner) {
            safeDial(it, binding.root)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the first grant result is checked, and dialing happens only when the view model
        // already holds a number.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            if (viewModel.phoneToDial.value != null) {
                dialPhone(viewModel.phoneToDial.value)
                viewModel.dial()
            }
        }
    }

    private lateinit var binding: StaffDetailElementBinding
    private lateinit var adapter: StaffDetailAdapter

    private val args: StaffDetailBottomSheetArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        with(viewModel) {
            pos.value = args.position
            member.value = args.member

            // Keys are string resource ids for the labels, and empty values are left out, so the
            // map holds zero to three entries.
            val contactInfo = HashMap<Int, String>()
            args.member?.let { staff ->
                staff.link.formatLink().takeIf { it.isNotEmpty() }
                    ?.let { contactInfo[R.string.website] = it }
                staff.phoneNumber.takeIf { it.isNotEmpty() }
                    ?.let { contactInfo[R.string.call] = it }
                // Strip markup tags and keep the address only if it is a valid e-mail
                Pattern.compile("<.+?>").matcher(staff.email ?: "").replaceAll("")
                    .takeIf { it.isNotEmpty() && androidx.core.util.PatternsCompat.EMAIL_ADDRESS.matcher(it).matches() }
                    ?.let { contactInfo[R.string.email] = it }

                // Assigned only when a member argument exists; with a null member contactInfos is
                // not set here.
                this.contactInfos.value = contactInfo
            }
        }
    }

    private var helper: Helper? = null

}
