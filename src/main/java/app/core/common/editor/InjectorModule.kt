package app.core.common.editor

/** The editor component's module: it holds nothing of its own, the repositories come from the app component. */
class InjectorModule
