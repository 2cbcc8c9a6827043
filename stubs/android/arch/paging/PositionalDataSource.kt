// Stand-in for android.arch.paging.PositionalDataSource (Paging 1.x, not served by the registry):
// a data source read by position, with an initial load and range loads.
package android.arch.paging

abstract class PositionalDataSource<T> {

    class LoadInitialParams(@JvmField val requestedStartPosition: Int, @JvmField val requestedLoadSize: Int)

    class LoadRangeParams(@JvmField val startPosition: Int, @JvmField val loadSize: Int)

    abstract class LoadInitialCallback<T> {
        abstract fun onResult(data: List<T>, position: Int)
    }

    abstract class LoadRangeCallback<T> {
        abstract fun onResult(data: List<T>)
    }

    abstract fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<T>)

    abstract fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<T>)
}
