package com.braririo.mysignature.adapters

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView

import com.braririo.mysignature.R
import com.braririo.mysignature.activities.SingleSignatureViewActivity
import com.braririo.mysignature.utils.Constant
import java.io.File

/**
 * Binds a list of signature image files to a grid. Each item view is itself an ImageView that
 * shows the file decoded from its absolute path, and a tap on it opens SingleSignatureViewActivity
 * with that path. updateCollection replaces the whole list, and getItemCount and onBindViewHolder
 * both read that same list, so positions follow its current order.
 */
class SignatureCollectionAdapter(private val activity: Activity) :
    RecyclerView.Adapter<SignatureCollectionAdapter.SignatureViewHolder>() {

    private var signatures: List<File> = emptyList()

    fun updateCollection(signatures: List<File>) {
        this.signatures = signatures
    }

    override fun getItemCount() = signatures.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SignatureViewHolder(activity.layoutInflater.inflate(R.layout.item_signature, parent, false) as ImageView)

    override fun onBindViewHolder(holder: SignatureViewHolder, position: Int) {
        // The path is captured at each bind, so a recycled holder gets a new click listener that
        // carries the path of its new item.
        val path = signatures[position].absolutePath
        holder.imageView.setImageBitmap(BitmapFactory.decodeFile(path))
        holder.imageView.setOnClickListener {
            val intent = Intent(activity, SingleSignatureViewActivity::class.java)
            intent.putExtra(Constant.INTENT_SINGLE_SIGNATURE_PATH, path)
            activity.startActivity(intent)
        }
    }

    class SignatureViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
}
