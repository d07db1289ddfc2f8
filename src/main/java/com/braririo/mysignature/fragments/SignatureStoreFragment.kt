/*
 * Shows the user's signatures in a two-column grid and refreshes it each time the fragment becomes
 * visible, either on resume while not hidden or when it is unhidden. A refresh shows a progress
 * bar, waits one second, then runs a FetchSignaturesTask whose callback hands the results to the
 * adapter and toggles the empty-state text. The adapter field is the state shared between view
 * setup and that callback. A banner ad is requested only on resume.
 */
package com.braririo.mysignature.fragments

import android.app.Fragment
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.braririo.mysignature.R
import com.braririo.mysignature.adapters.SignatureCollectionAdapter
import com.braririo.mysignature.customview.CustomSpaceItemDecoration
import com.braririo.mysignature.utils.CustomProgressbar
import com.braririo.mysignature.utils.FetchSignaturesTask
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

class SignatureStoreFragment : Fragment() {
    /**
     * Stays null until onViewCreated runs, or if no activity is attached then; every use goes
     * through ?. so a fetch that lands first updates nothing.
     */
    private var signatureCollectionAdapter: SignatureCollectionAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_collection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The grid has two columns per row.
        view.findViewById<RecyclerView>(R.id.collectionRecyclerView).layoutManager = GridLayoutManager(activity, 2)
        view.findViewById<RecyclerView>(R.id.collectionRecyclerView).setHasFixedSize(true)
        val customSpaceItemDecoration = CustomSpaceItemDecoration(16)
        view.findViewById<RecyclerView>(R.id.collectionRecyclerView).addItemDecoration(customSpaceItemDecoration)
        signatureCollectionAdapter = activity?.let { SignatureCollectionAdapter(it) }
        view.findViewById<RecyclerView>(R.id.collectionRecyclerView).adapter = signatureCollectionAdapter
    }

    private fun fetchAllPhotos() {
        CustomProgressbar.showProgressBar(activity, false)

        // The Handler is created on the calling lifecycle thread, so the task starts there 1000 ms
        // later; each call posts its own delayed fetch.
        Handler().postDelayed({

            // The files are listed in the background; the adapter is updated once they are in.
            FetchSignaturesTask { allPhotos ->
                signatureCollectionAdapter?.updateCollection(allPhotos)
                // The whole grid is redrawn after the new list is handed to the adapter.
                signatureCollectionAdapter?.notifyDataSetChanged()
                // The empty-state text shows only when the fetched list is empty; the view is gone
                // when the user has left in the meantime.
                view?.findViewById<TextView>(R.id.txtEmptyView)?.visibility = if (allPhotos.isNotEmpty()) View.GONE else View.VISIBLE
            }.execute()
        }, 1000)

    }

    /**
     * Show/hide transactions do not trigger onResume, so becoming visible again is handled here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            fetchAllPhotos()
        }
    }

    override fun onResume() {
        super.onResume()
        // A resume while hidden skips both the ad and the fetch; the list then loads when
        // onHiddenChanged reports the fragment shown.
        if (!isHidden) {
            loadAd()
            fetchAllPhotos()
        }
    }

    private fun loadAd() {
        val adRequest = AdRequest.Builder().build()
        view.findViewById<AdView>(R.id.adView).loadAd(adRequest)
    }
}
