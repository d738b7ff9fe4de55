/*
 * Lists the .jpg and .png files in a fixed folder on external storage as a grid of rounded
 * thumbnails, and opens a tapped thumbnail in an image viewer. initView must run before initData.
 * initData calls notifyDataSetChanged on resourceAdapter, a lateinit property that is only
 * assigned in initView. The adapter is built over resourceList itself, so appending to that list
 * and then notifying is how found files reach the grid. Which of the empty image, the grid and the
 * bottom text are visible depends on whether any file was found.
 */
package com.seltarel.imgedit.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.king.image.imageviewer.ImageViewer
import com.king.image.imageviewer.loader.GlideImageLoader
import com.seltarel.imgedit.R
import com.seltarel.imgedit.beans.ResurceBean
import com.seltarel.imgedit.net.Api
import com.seltarel.imgedit.utils.FileUtils
import com.seltarel.imgedit.utils.RecyUtils
import com.seltarel.imgedit.utils.baserecycler.RecyclerAdapter
import com.seltarel.imgedit.utils.baserecycler.RecyclerViewHolder
import kotlinx.android.synthetic.main.act_photo_album_layout.*

import java.io.File

class PhotoAlbumActivity : BaseActivity() {
    /**
     * This is the folder that initData scans. It is read once, when the activity is constructed.
     */
    private val url: String =
        Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/lr"
    private var resourceList = ArrayList<ResurceBean>();
    private lateinit var resourceAdapter: RecyclerAdapter<ResurceBean>

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, PhotoAlbumActivity::class.java))
        }
    }

    override fun onApiCreate(): Api?=null

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    private fun initData() {
        // If the folder is missing, the method returns before touching any view, so the layout's
        // default visibility is what shows.
        if (!File(url).exists()) return
        val fileList = FileUtils.GetVideoFileName(
            url,
            ".jpg", ".png"
        );
        // With one or more files, the empty image is hidden and the grid and bottom text are
        // shown. With zero files, it is the reverse.
        if (fileList.size >= 1) {
            noDataImg.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            bottomTv.visibility = View.VISIBLE
            // Each returned file name becomes one ResurceBean. The list is appended to and never
            // cleared here.
            fileList.forEach { resourceList.add(ResurceBean(it)) }
            resourceAdapter.notifyDataSetChanged()
        } else {
            noDataImg.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
            bottomTv.visibility = View.GONE
        }
    }

    private fun initView() {
        ImmersionBar.with(this).init()
        setStatusBar()
        backClick.setOnClickListener { finish() }
        resourceAdapter =
            object : RecyclerAdapter<ResurceBean>(resourceList) {
                override fun bindData(
                    holder: RecyclerViewHolder,
                    item: ResurceBean,
                    position: Int
                ) {
                    // CenterCrop runs before RoundedCorners(20), so the corners are rounded on the
                    // already-cropped image that fills the cell.
                    Glide.with(mContext).load(item.img).apply(
                        RequestOptions()
                            .transform(CenterCrop(), RoundedCorners(20))
                    )
                        .into(holder.findViewById(R.id.adapterImg))
                }

                override fun getLayoutIdType(viewType: Int): Int {
                    return R.layout.adapter_home_text
                }
            }
        // A span count of 3 is set before the adapter is attached.
        RecyUtils.setRyLaSpanCount(recyclerView, mContext, 3)
        recyclerView.adapter = resourceAdapter
        // Only the tapped item's image is put in the list handed to the viewer, so it opens that
        // single picture rather than the whole album. The tapped view is passed to start along
        // with the activity.
        resourceAdapter.setOnItemClickListener { view, position ->
            var list = ArrayList<String?>()
            list.add(resourceList.get(position).img)
            ImageViewer.load(list)
                .imageLoader(GlideImageLoader())
                .orientation(1)
                .start(this, view)
        }
    }

    override fun getLayoutId(): Int = R.layout.act_photo_album_layout

    override fun getTitleView(): View? = null
}
