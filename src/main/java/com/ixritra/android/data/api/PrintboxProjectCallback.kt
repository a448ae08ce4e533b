/*
 * Receives the result of the create-Printbox-project mutation and turns it into a fully built
 * PrintboxProject for an (error, project) callback. Failures and empty responses go straight to
 * the callback as exceptions. A usable response is converted on a new thread: the project JSON is
 * parsed into Data, up to three theme layouts are parsed and given new ids, and a project save is
 * chosen from them or from a product-type template. The callback is then invoked on that worker
 * thread, so the caller has to move any UI work to the main thread.
 */
package com.ixritra.android.data.api

import com.ixritra.android.util.safeLet
import app.util2.AppUtils
import com.ixritra.android.util.setCustomKeySafely
import app.common.core.CreatePrintboxProjectMutation
import app.common.core.utils.mergedWith
import logging.Logger
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.ixritra.android.data.model.LayoutAsset
import com.ixritra.android.data.model.PrintboxProject
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.ProductFamily
import com.ixritra.android.data.model.addThemeAdditionalFieldsToProjectSave
import com.ixritra.android.data.model.assignNewIds
import com.ixritra.android.data.model.createCustomGsonParserForSlideComponentTypes
import com.ixritra.android.data.model.getProductType
import com.ixritra.android.data.model.parseCoverSlideAndContentSlide
import com.ixritra.android.data.model.parseSkinData
import com.ixritra.android.data.model.parseWorkspaceData
import com.ixritra.android.data.model.setThemeJsonFromProjectSaveTemplate
import com.ixritra.android.data.model.PrintboxProject.Data

import kotlin.concurrent.thread


class PrintboxProjectCallback internal constructor(private val projectApi: ProjectApi, private val project: Project, private val query: CreatePrintboxProjectMutation, private val callback: (error: Throwable?, project: PrintboxProject?) -> Unit) :
    ApolloCall.Callback<CreatePrintboxProjectMutation.Data>() {

    override fun onFailure(e: ApolloException) {
        Logger.d( exception = e, message =  e.message ?: "createPrintboxProject Failed")
        // Attaches the project id to later crash reports for this failed creation.
        FirebaseCrashlytics.getInstance().setCustomKey("project_id", project.id)

        // reports the failed operation; the lambda hands the built exception to the api
        safeLet(query.name().name(), e) { endpoint, throwable ->
            BaseApi.logApiException(Exception("$endpoint API call failed: ${throwable.message}"), endpoint, throwable)
        }

        callback( e, null )
    }

    override fun onResponse(response: Response<CreatePrintboxProjectMutation.Data>) {
        val data = response.data
        val prj = data?.createPrintboxProject
        // A response with no data or no created project is reported as an exception whose message
        // AppUtils.buildErrorSummary builds from the response.
        if( data == null || prj == null){
            callback( ApolloException(AppUtils.buildErrorSummary(response)), null )
            return
        }

        // the theme JSON is parsed on a background thread
        thread {
            // The new project keeps the product family of the local project, and its other fields
            // come from the server result; any exception while building it lands in the catch
            // below and goes to the callback instead of ending the thread unhandled.
            val newPrj = try { PrintboxProject(productFamily = project.printboxProject.productFamily).apply {
                id = prj.id
                name = prj.name
                platform = prj.platform
                mobileProjectStatus = prj.mobileProjectStatus

                // This local data shadows the response data above; each helper re-reads the raw
                // prj.json to fill further parts of the same Data object.
                val data = Gson().fromJson(prj.json, Data::class.java).apply {
                    parseCoverSlideAndContentSlide(this, prj.json)
                    parseWorkspaceData(this, prj.json)
                    parseSkinData(this, prj.json)
                }

                json = data

                themeJsonUrl = prj.themeJsonUrl
                coverThemeJsonUrl = prj.coverThemeJsonUrl
                blockThemeJsonUrl = prj.blockThemeJsonUrl

                var obj = prj.coverThemeJson
                if( obj != null) {
                    // Each layout gets new ids through assignNewIds, and its url is overwritten
                    // only when the matching server URL is present.
                    coverThemeJson = obj.createCustomGsonParserForSlideComponentTypes().fromJson(obj, LayoutAsset::class.java).apply {
                        assignNewIds(this)
                        type = 1 // cover theme
                        coverThemeJsonUrl?.let { url = it }
                    }
                }

                obj = prj.blockThemeJson
                if( obj != null) {
                    blockThemeJson = obj.createCustomGsonParserForSlideComponentTypes().fromJson(obj, LayoutAsset::class.java).apply {
                        assignNewIds(this)
                        type = 0 // block-theme
                        blockThemeJsonUrl?.let { url = it }
                    }
                }

                obj = prj.themeJson
                if( obj != null) {
                    themeJson = obj.createCustomGsonParserForSlideComponentTypes().fromJson(obj, LayoutAsset::class.java).apply {
                        assignNewIds(this)
                        type = 0 // theme
                        themeJsonUrl?.let { url = it }
                    }
                }

                when {
                    // The order sets the priority: a full theme wins; a block theme is used only
                    // when a cover theme exists too; otherwise photo print and design services
                    // load photo_print_project_save.json combined with the API base URL. Other
                    // product types leave projectSave unset.
                    themeJson != null -> projectSave = projectApi.parseProjectSave( prj.themeJson )
                    blockThemeJson != null && coverThemeJson != null -> projectSave = projectApi.parseProjectSave( prj.blockThemeJson )

                    project.getProductType() == ProductFamily.Type.PHOTO_PRINT || project.getProductType() == ProductFamily.Type.DESIGN_SERVICES -> {
                        projectSave = projectApi.parseProjectSave( projectApi.baseUrl mergedWith "photo_print_project_save.json" )
                        setThemeJsonFromProjectSaveTemplate( projectApi.baseUrl )
                    }
                }

                // Runs for every product type, after whichever project save was chosen, including
                // when none was chosen.
                addThemeAdditionalFieldsToProjectSave()
            } } catch (e: Exception) {
                callback( e, null )
                return@thread
            }

            // Reached only when construction succeeded, and this call still runs on the worker
            // thread.
            callback( null, newPrj )
        }
    }
}
