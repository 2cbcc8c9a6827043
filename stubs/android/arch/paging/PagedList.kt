// Stand-in for android.arch.paging.PagedList (Paging 1.x, not served by the registry): a list
// without placeholders that loads its first page at build and appends the next page from
// a PositionalDataSource when an item near its end is read, until a page comes back empty.
package android.arch.paging

import java.lang.ref.WeakReference
import java.util.concurrent.Executor

class PagedList<T> private constructor(private val dataSource: PositionalDataSource<T>, private val config: Config,
                                       private val notifyExecutor: Executor, private val fetchExecutor: Executor) : AbstractList<T>() {

    abstract class Callback {
        abstract fun onChanged(position: Int, count: Int)
        abstract fun onInserted(position: Int, count: Int)
        abstract fun onRemoved(position: Int, count: Int)
    }

    class Config private constructor(@JvmField val pageSize: Int, @JvmField val initialLoadSizeHint: Int, @JvmField val enablePlaceholders: Boolean) {
        class Builder {
            private var pageSize = 0
            private var initialLoadSizeHint = 0
            private var enablePlaceholders = true
            fun setPageSize(pageSize: Int) = apply { this.pageSize = pageSize }
            fun setInitialLoadSizeHint(size: Int) = apply { initialLoadSizeHint = size }
            fun setEnablePlaceholders(enable: Boolean) = apply { enablePlaceholders = enable }
            /**
             * There is no check that pageSize is positive, which the library's
             * Config.Builder.build() enforces.
             */
            fun build() = Config(pageSize, if (initialLoadSizeHint > 0) initialLoadSizeHint else pageSize * 3, enablePlaceholders)
        }
    }

    class Builder<T>(private val dataSource: PositionalDataSource<T>, private val config: Config) {
        private var notifyExecutor: Executor? = null
        private var fetchExecutor: Executor? = null
        fun setNotifyExecutor(executor: Executor) = apply { notifyExecutor = executor }
        fun setFetchExecutor(executor: Executor) = apply { fetchExecutor = executor }
        /**
         * A missing executor fails here with a NullPointerException from !!, where the library's
         * builder throws IllegalArgumentException.
         */
        fun build(): PagedList<T> = PagedList(dataSource, config, notifyExecutor!!, fetchExecutor!!).apply { loadInitial() }
    }

    private val items = ArrayList<T>()
    private val callbacks = ArrayList<WeakReference<Callback>>()
    private var loading = true
    private var ended = false

    override val size get() = items.size

    override fun get(index: Int): T = items[index]

    /**
     * previousSnapshot is ignored, so changes since that snapshot are not reported; the library
     * dispatches them to the new callback.
     */
    fun addWeakCallback(previousSnapshot: List<T>?, callback: Callback) { callbacks.add(WeakReference(callback)) }

    fun removeWeakCallback(callback: Callback) { callbacks.removeAll { it.get() == null || it.get() == callback } }

    /** Reads near the end ask the data source for the next page. */
    fun loadAround(index: Int) {
        if (loading || ended || index + config.pageSize <= items.size) return
        loading = true
        val start = items.size
        fetchExecutor.execute {
            dataSource.loadRange(PositionalDataSource.LoadRangeParams(start, config.pageSize), object : PositionalDataSource.LoadRangeCallback<T>() {
                override fun onResult(data: List<T>) = append(data)
            })
        }
    }

    private fun loadInitial() {
        dataSource.loadInitial(PositionalDataSource.LoadInitialParams(0, config.initialLoadSizeHint), object : PositionalDataSource.LoadInitialCallback<T>() {
            override fun onResult(data: List<T>, position: Int) = append(data)
        })
    }

    private fun append(data: List<T>) = notifyExecutor.execute {
        val start = items.size
        items.addAll(data)
        ended = data.isEmpty()
        loading = false
        if (data.isNotEmpty()) callbacks.mapNotNull { it.get() }.forEach { it.onInserted(start, data.size) }
    }
}
