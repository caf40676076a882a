package androidx.databinding;

/**
 * Hand-written in place of the class the data binding compiler generates in every app:
 * DataBindingUtil creates it and it hands over to the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.cyvelio.malayalambiblelite.DataBinderMapperImpl());
    }
}
