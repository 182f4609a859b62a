/*
 * Chains a DataSource and a Parser: load fetches the raw data, logs it, parses it and logs the
 * result.
 */
package app.quake

import app.error.ServiceException
import app.log2.LoggerProvider

class ParsingFetcher<S, R> {

    private val dataSource: DataSource<S>

    private val parser: Parser<S, R>

    constructor(dataSource: DataSource<S>, parser: Parser<S, R>) {
        this.dataSource = dataSource
        this.parser = parser
    }

    @Throws(ServiceException::class)
    fun load(): R {
        val logger = LoggerProvider.logger
        return try {
            // Parsing runs only after the fetch has succeeded.
            val data = dataSource.get()
            logger.info("データの取得に成功:" + data)

            val result = parser.parse(data)
            logger.info("オブジェクトへの変換に成功:" + result)

            result
        } catch (ex: Exception) {
            val component = ParsingFetcher::class.java.simpleName
            logger.error(component, ex)

            // A ServiceException from either step passes through unchanged; any other exception
            // becomes an unknown failure.
            if (ex is ServiceException) {
                throw ex
            }

            throw ServiceException.unknownFailure(ex)
        }
    }
}
