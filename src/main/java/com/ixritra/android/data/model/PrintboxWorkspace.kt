/*
 * Models the editor's print workspaces: an interface holds optional block, cover and theme
 * workspaces alongside editor DPI settings and a split type. Each kind extends an abstract
 * Workspace that carries bleed data, trim and bleed boxes, spine width offset, spine type and page
 * thickness. The three kinds differ only in the name of their DPI warning threshold, which
 * defaults to 70.
 */
package com.ixritra.android.data.model

interface PrintboxWorkspace {
    var printboxBlockWorkspace: BlockWorkspace?
    var printboxCoverWorkspace: CoverWorkspace?
    var printboxThemeWorkspace: ThemeWorkspace?
    var editorDpi: Int
    var minimumEditorDpiThreshold: Int
    /**
     * The isVerticalSplit extension compares this with "split_v", ignoring case.
     */
    var splitType: String?

    abstract class Workspace(
        var bleedData: BleedData.WorkspaceBleedData? = null,
        var workspaceTrimBox: WorkspaceTrimBox?,
        var workspaceBleedBox: WorkspaceBleedBox?,
        var spineWidthOffset: Float,
        var spineType: String? = null,
        var pageThickness: Float,
        var name: String? = null
    ) {

        // As a data class, its equality, hashCode and copy use these five overridden properties.
        data class WorkspaceTrimBox(
            override var x: Int,
            override var y: Int,
            override var width: Float,
            override var height: Float,
            override var __type: String? = null
        ) : WorkspaceBox(x, y, width, height, __type)

        data class WorkspaceBleedBox(override var x: Int, override var y: Int, override var width: Float, override var height: Float, override var __type: String? = null) : WorkspaceBox(x, y, width, height, __type)

        // The backing fields here are marked transient, so serializers that honour the JVM
        // transient modifier skip these base fields and see only the subclass overrides.
        abstract class WorkspaceBox(
            @Transient open var x: Int,
            @Transient open var y: Int,
            @Transient open var width: Float,
            @Transient open var height: Float,
            @Transient open var __type: String?
        )
    }

    /**
     * The constructor takes bleedBox before trimBox but passes them to Workspace in
     * trim-then-bleed order. Name is never passed, so it starts null for all three kinds.
     */
    class BlockWorkspace(
        bleedData: BleedData.WorkspaceBleedData? = null,
        bleedBox: Workspace.WorkspaceBleedBox? = null,
        trimBox: Workspace.WorkspaceTrimBox? = null,
        spineWidthOffset: Float = 0f,
        spineType: String? = null,
        pageThickness: Float = 0f,
        var blockWorkspaceWarningThresholdInDpi: Int = 70
    ) : Workspace(bleedData, trimBox, bleedBox, spineWidthOffset, spineType, pageThickness)

    class CoverWorkspace(
        bleedData: BleedData.WorkspaceBleedData? = null,
        bleedBox: Workspace.WorkspaceBleedBox? = null,
        trimBox: Workspace.WorkspaceTrimBox? = null,
        spineWidthOffset: Float = 0f,
        spineType: String? = null,
        pageThickness: Float = 0f,
        var coverWorkspaceWarningThresholdInDpi: Int = 70
    ) : Workspace(bleedData, trimBox, bleedBox, spineWidthOffset, spineType, pageThickness)

    class ThemeWorkspace(
        bleedData: BleedData.WorkspaceBleedData? = null,
        bleedBox: Workspace.WorkspaceBleedBox? = null,
        trimBox: Workspace.WorkspaceTrimBox? = null,
        spineWidthOffset: Float = 0f,
        spineType: String? = null,
        pageThickness: Float = 0f,
        var themeWorkspaceWarningThresholdInDpi: Int = 70
    ) : Workspace(bleedData, trimBox, bleedBox, spineWidthOffset, spineType, pageThickness)
}
