package app.editor;

/**
 * The image editor's scope that ServiceLocator.provideEditorRepository hands out
 * (app.di2.SelectionComponent).
 */
public interface EditorProvider {
}
