/*
 * Creates a user field function preset to one type. create hands a task to EdtUtils.supplyAsync;
 * the task asks the manager for a new function and selects the stored type on it. The result then
 * goes to the consumer. The type's presentation name serves as the menu label.
 */
package star.common.ui;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.openide.util.HelpCtx;
import org.openide.util.datatransfer.NewType;

import star.common.FieldFunctionManager;
import star.common.FieldFunctionTypeOption;
import star.common.UserFieldFunction;
import star.vis.EdtUtils;

public class NewFieldFunction<T extends FieldFunctionTypeOption> extends NewType {

  private final FieldFunctionTypeOption.Type type;
  private final FieldFunctionManager manager;
  private final Consumer<UserFieldFunction> consumer;

  public NewFieldFunction(
          FieldFunctionTypeOption.Type type,
          FieldFunctionManager manager,
          Consumer<UserFieldFunction> consumer) {
    this.type = type;
    this.manager = manager;
    this.consumer = consumer;
  }

  @Override
  public HelpCtx getHelpCtx() {
    return new HelpCtx("NewFieldFunction");
  }

  @Override
  public void create() {
    // Creation and type selection run in one task, so the consumer only ever gets a function
    // already set to the chosen type.
    Supplier<UserFieldFunction> backgroundTask = () -> {
      UserFieldFunction newFieldFunction = manager.createFieldFunction();
      newFieldFunction.getTypeOption().setSelected(type);
      return newFieldFunction;
    };
    // When each part runs, and on which thread, is left to EdtUtils.
    EdtUtils.supplyAsync(backgroundTask, consumer);
  }

  @Override
  public String getName() {
    return type.getPresentationName();
  }

  public FieldFunctionManager getManager() {
    return manager;
  }

  public FieldFunctionTypeOption.Type getType() {
    return type;
  }

}
