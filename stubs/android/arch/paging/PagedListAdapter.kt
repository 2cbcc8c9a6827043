// Stand-in for android.arch.paging.PagedListAdapter (Paging 1.x, not served by the registry):
// a RecyclerView adapter over a PagedList; a new list is diffed against the old one with the
// given ItemCallback, and pages appended later are announced as inserts.
package android.arch.paging

import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView

abstract class PagedListAdapter<T : Any, VH : RecyclerView.ViewHolder>(private val diffCallback: DiffUtil.ItemCallback<T>) : RecyclerView.Adapter<VH>() {

    private var pagedList: PagedList<T>? = null

    private val listCallback = object : PagedList.Callback() {
        override fun onChanged(position: Int, count: Int) = notifyItemRangeChanged(position, count)
        override fun onInserted(position: Int, count: Int) = notifyItemRangeInserted(position, count)
        override fun onRemoved(position: Int, count: Int) = notifyItemRangeRemoved(position, count)
    }

    fun submitList(list: PagedList<T>?) {
        val old = pagedList?.toList() ?: emptyList()
        pagedList?.removeWeakCallback(listCallback)
        pagedList = list
        list?.addWeakCallback(null, listCallback)
        val new = list?.toList() ?: emptyList()
        // The diff runs here on the calling thread, while the library computes it on a background
        // thread.
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = new.size
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = diffCallback.areItemsTheSame(old[oldItemPosition], new[newItemPosition])
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = diffCallback.areContentsTheSame(old[oldItemPosition], new[newItemPosition])
        }).dispatchUpdatesTo(this)
    }

    protected fun getItem(position: Int): T? {
        val list = pagedList ?: return null
        list.loadAround(position)
        return list[position]
    }

    override fun getItemCount() = pagedList?.size ?: 0
}
